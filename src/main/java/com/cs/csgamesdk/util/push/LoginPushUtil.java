/*
 * Runs the server-driven checks shown around login. Real-name and phone-binding prompts go through
 * commonPush, unless RealNameSwitch already reports that step as done. An anti-addiction rule is
 * evaluated from server config, registration time and accumulated online time, then handed to
 * RulesManager. There is also a server-time fetch and a maintenance notice. Every request goes
 * through HttpAsyncTask, treats response code 1 as success and reports back asynchronously through
 * the callback interfaces declared at the end.
 */
package com.cs.csgamesdk.util.push;

import android.content.Context;
import android.util.Log;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPushUtil {

    private static final String TAG = "GameSdk:LoginPushUtil";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int. It is widened to long
     * wherever it meets a timestamp.
     */
    private static final int SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;

    public static void realNamePush(final Context context, final ILoginPushCallback callback) {
        // Already-verified users pass immediately, with no request made.
        if (!RealNameSwitch.getInstance().isRealName()) {
            commonPush(context, "https://api.gamesdk.example/user/realNameAuthPush", callback);
        } else {
            callback.pass();
        }

    }


    public static void mobilePush(final Context context, final ILoginPushCallback callback) {
        if (!RealNameSwitch.getInstance().isBindPhone()) {
            commonPush(context, "https://api.gamesdk.example/user/bindMobilePush", callback);
        } else {
            callback.pass();
        }
    }

    /**
     * 实名Fcm 获取防沉迷配置信息
     *
     * @param context        上下文
     * @param currentTime    当前时间
     * @param registrTmeStr  用户注册时间
     * @param dialogListener 回调
     */
    public static void pushConfig(final Context context, final long currentTime, final String registrTmeStr, final OnFcmDialogClosedListener dialogListener) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "RealNameAuth");
        HttpAsyncTask.newInstance().doGet(context, "https://api.gamesdk.example/popupPush/config", param, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // Only a code 1 response with a data object, and only the "Force" mode, go any
                    // further. On every other path, including early returns and JSON errors,
                    // dialogListener is never called.
                    if (jsonObject.optInt("code") == 1 && dataObject != null) {
                        String mode = dataObject.optString("mode");//防沉迷模式
                        if ("Force".equals(mode)) {
                            String userConditionStr = dataObject.optString("user_condition");//用户类型 NewRegUser（新注册用户）
                            String activeTimeStr = dataObject.optString("active_time");//配置后的有效时间
                            long activeTimeStamp = IndexInfo.dateToStamp(activeTimeStr);
                            boolean isRegisterUser = "NewRegUser".equals(userConditionStr);//是否为新注册用户
                            //注册时间
                            long registTime = IndexInfo.dateToStamp(registrTmeStr);
                            //老用户
                            boolean isOldUser = registTime < activeTimeStamp;
                            //新注册用户条件 - 时间内的新注册用户
                            if (isRegisterUser && isOldUser) {
                                // Configs aimed at new registrations exempt users who registered
                                // before the active time.
                                Log.d(TAG, "新注册用户条件，老用户");
                                return;
                            }
                            //时间未到激活时间
                            if (currentTime < activeTimeStamp) {
                                Log.d(TAG, "时间未到激活时间");
                                return;
                            }
                            //已实名用户
                            if (RealNameSwitch.getInstance().isRealName()) {
                                Log.d(TAG, "已实名用户");
                                return;
                            }
                            // blocking_time is given in minutes and converted to milliseconds, for
                            // example "60" becomes 3,600,000. The product is computed in int
                            // before widening, so it stays exact only up to 35791 minutes. A
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            long duration = Integer.parseInt(dataObject.optString("blocking_time")) * 60 * 1000;
                            //从服务器获取防沉迷配置激活时间
                            String onLineStartTime = getStartTime(dataObject.optString("active_time"), currentTime);
                            // New-registration configs count online time from the registration
                            // time. Other configs count from the active time, limited to the last
                            // seven days.
                            String startTime = isRegisterUser ? registrTmeStr : onLineStartTime;
                            //当前时间
                            String currentTimeStr = timeStampToData(currentTime);
                            // substring(0, 10) keeps the yyyy-MM-dd date part, so the time-range
                            // query works on whole days.
                            onlineDuration(context, startTime.substring(0, 10), currentTimeStr.substring(0, 10), new IDurationCallback() {
                                @Override
                                public void onDuration(long onlineTime) {
                                    Log.d(TAG, "onDuration: " + onlineTime);
                                    // RulesManager receives the mode, the user type, the
                                    // accumulated online time and the allowed duration. A failed
                                    // duration lookup is ignored, and nothing happens.
                                    RulesManager.getInstance().invoke(mode, isRegisterUser, onlineTime, duration, dialogListener);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //获取最近7天内的防沉迷激活配置的开始时间
    private static String getStartTime(String serverTimeStr, long currentTimeStamp) {
        long serverTimeStamp = IndexInfo.dateToStamp(serverTimeStr);
        // If the active time lies more than seven days back, the start is moved to exactly seven
        // days before now. For example, ten days back yields now minus 604,800,000 ms, formatted,
        // while three days back returns the server string unchanged.
        return currentTimeStamp - serverTimeStamp > SEVEN_DAYS ? timeStampToData(currentTimeStamp - SEVEN_DAYS) : serverTimeStr;
    }

    private static String timeStampToData(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String res = "";
        try {
            // The value is formatted, parsed and formatted again, giving the same text as a single
            // format in the default time zone. A parse failure returns "".
            res = simpleDateFormat.format(simpleDateFormat.parse(simpleDateFormat.format(timeStamp)));
        } catch (ParseException e) {

        }
        return res;
    }


    /**
     * 累计在线时长 接口
     *
     * @param context
     * @param start_date    yyyy-MM-dd 格式
     * @param end_date      yyyy-MM-dd 格式
     * @param durationCacll 回调
     */
    private static void onlineDuration(Context context, String start_date, String end_date,
                                       final IDurationCallback durationCacll) {
        Map<String, Object> param = new HashMap<>();
        param.put("user_id", ReportBean.getInstance().getUid());
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        param.put("start_date", start_date);
        param.put("end_date", end_date);
        // The product value is fixed for every duration query.
        param.put("product", "4366_ad");
        HttpAsyncTask.newInstance().doGet(context, "https://api.gamesdk.example/user/time", param, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("code") == 1 && dataObject != null) {
                        // times must be a numeric string. A non-numeric value throws
                        // NumberFormatException from this callback. A non-1 code, missing data,
                        // malformed JSON and a cancel all end in onError.
                        durationCacll.onDuration(Long.parseLong(dataObject.optString("times")));
                    } else {
                        durationCacll.onError();
                    }
                } catch (JSONException e) {
                    durationCacll.onError();
                }
            }

            @Override
            public void onCancel() {
                durationCacll.onError();
            }
        });
    }

    /**
     * 获取今日在线时长
     *
     * @param context
     * @param currentTime    服务器时间
     * @param durationCallback 回调
     */
    public static void getTodayOnlineTime(Context context, long currentTime, final IDurationCallback durationCallback) {
        // The window runs from midnight of the current day to the current time. Both ends are
        // formatted in the default time zone.
        String start_time = timeStampToData(currentTime).substring(0, 10) + " 00:00:00";
        String end_time = timeStampToData(currentTime);
        // Unlike pushConfig, which sends bare dates, these full timestamps are URL-encoded first.
        // The space becomes "+" and each colon "%3A", using the platform default charset.
        String startTime = URLEncoder.encode(start_time);
        String endTime = URLEncoder.encode(end_time);
        onlineDuration(context, startTime, endTime, durationCallback);
    }


    /**
     * 获取服务器时间。回调
     *
     * @param context
     */
    public static void getServerTime(Context context, final ICurrentTimeCallback callback) {
        HttpAsyncTask.newInstance().doGet(context, "https://api.gamesdk.example/common/ts", null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                long timeStamp = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (1 == jsonObject.optInt("code")) {
                        // The server returns seconds, which are scaled to milliseconds.
                        timeStamp = jsonObject.optLong("data") * 1000;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When there is a non-1 code, a parse error or a zero value, the device clock is
                // used instead. A cancel calls the callback not at all.
                if (timeStamp == 0) {
                    callback.onCurrentTime(System.currentTimeMillis());
                } else {
                    callback.onCurrentTime(timeStamp);
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 手机推广/实名推广, 需要access_token、gameId 通信
     *
     * @param context
     * @param url
     * @param callback
     */

    private static void commonPush(final Context context, String url,
                                   final ILoginPushCallback callback) {
        Map<String, Object> param = new HashMap<>();
        // The POST identifies the user by the stored access token and the current game id.
        param.put("access_token", SPConfigUtil.getAccessToken(context));
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context, url, param, "", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    // A true popup shows the prompt, with allow_close deciding whether it can be
                    // dismissed. Missing data, a false popup or malformed JSON passes. A cancel
                    // calls neither.
                    if (dataObject != null && dataObject.optBoolean("popup")) {

                        //是否可以关闭
                        boolean state = dataObject.optBoolean("allow_close");
                        callback.showPushView(state);
                    } else {
                        callback.pass();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.pass();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public static void noticePush(Context context, final long curTimeStamp, final INoticePushCallback callback) {

        Map<String, Object> param = new HashMap<>();
        // The maintenance query sends both the parent game id and the current game id.
        param.put("p_game_id", SPConfigUtil.getParentId(context));
        param.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doGet(context, "https://api.gamesdk.example/common/maintenanceAnnouncement", param, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject resJson = new JSONObject(result);
                    JSONObject dataJson = resJson.optJSONObject("data");
                    // An empty data object counts as no notice and leads to pass.
                    if (1 == resJson.optInt("code") && dataJson != null && dataJson.length() > 0) {
                        String startTime = dataJson.optString("start_at");
                        long startTimeStamp = IndexInfo.dateToStamp(startTime);
                        String endTime = dataJson.optString("end_at");
                        long endTimeStamp = IndexInfo.dateToStamp(endTime);

                        String title = dataJson.optString("title");
                        String content = dataJson.optString("content");
                        String flag = dataJson.optString("allow_close");

                        // Only the string "1" allows closing. Any other value, including a missing
                        // one, keeps the notice open.
                        boolean allowClose = "1".equals(flag);//是否允许关闭


                        // Both ends of the window are inclusive. The remaining time is in
                        // milliseconds, for example an end 30 minutes after now gives 1,800,000.
                        if (startTimeStamp <= curTimeStamp && curTimeStamp <= endTimeStamp) {//符合推送条件
                            long leaveTime = endTimeStamp - curTimeStamp;

                            callback.onShowNotice(leaveTime, title, content, allowClose);
                            return;
                        }

                    }
                } catch (Exception e) {
                    // Every response path and a cancel end in exactly one call, either
                    // onShowNotice or pass.
                    callback.pass();
                    return;
                }
                callback.pass();
            }

            @Override
            public void onCancel() {
                callback.pass();
            }
        });
    }

    /**
     * Handed through pushConfig to RulesManager, which decides whether to invoke it.
     */
    public interface OnFcmDialogClosedListener {
        void timeEndAtLogin();
    }

    /**
     * Completion of the online-time query. For a single request, exactly one of onDuration or
     * onError is called.
     */
    public interface IDurationCallback {
        /**
         * 获取时长成功
         *
         * @param time 在线时长
         */
        void onDuration(long time);

        /**
         * 获取时长失败
         */
        void onError();
    }

    /**
     * Receives a millisecond timestamp, either from the server or from the device clock.
     */
    public interface ICurrentTimeCallback {
        void onCurrentTime(long time);
    }

    /**
     * Result of the maintenance-notice check. leaveTime is the milliseconds left until the notice
     * window ends.
     */
    public interface INoticePushCallback {
        void onShowNotice(long leaveTime, String title, String content, boolean allowClose);

        void pass();
    }
}
