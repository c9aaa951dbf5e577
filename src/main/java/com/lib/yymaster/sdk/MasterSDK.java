/*
 * Adapts CSGameSDK.defaultSDK() to the MasterBaseSDK contract for the channel named "4366". It
 * forwards lifecycle, login, payment, role reporting, logout and quit calls to it and turns its
 * callbacks into MasterCallBack results. Login runs in two stages: the channel login, then the
 * base class's onGotUserInfo exchange. That exchange leaves username_4366 and mUserId set for
 * later payment and role reports. Payment uses sdkActivity, which only initGameActivity assigns.
 * The static TTInited flag is cleared by login and logout and set by role reports; it records
 * whether ToutiaoSDKUtil has been started and gates its level updates.
 */
package com.lib.yymaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.IPayListener;
import com.cs.csgamesdk.sdk.ISdkPermission;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.ralleren.master.api.MasterBaseSDK;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;
import com.ralleren.master.utils.ConfigUtil;
import com.ralleren.master.utils.LogUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4366 渠道 SDK 接入类
 */
public class MasterSDK extends MasterBaseSDK {

    public static final String TAG = "MasterSDK";

    //登陆接口返回的用户ID
    private String mUserId;
    /**
     * Holds the same activity as mActivity; both are set in initGameActivity, and this one is
     * passed to onGotUserInfo and doPay.
     */
    private Activity sdkActivity;
    /**
     * Static channel string read in onCreate; when it is empty, initToutiao falls back to
     * "csgame_test".
     */
    private static String channel;
    private final String CHANNEL_NAME = "4366";

    /**
     * Account name taken straight from the channel login response. Unlike userName, it is never
     * replaced by the server's oldUsername, and payment and role reports use this one.
     */
    private String username_4366;
    private String userName;

    /**
     * Static, so it is shared across instances. It is true once ToutiaoSDKUtil has been started or
     * enabled, or after a server entry with no grade configured, and it is reset by every login
     * result, logout and below-grade report.
     */
    private static boolean TTInited = false;

    private static MasterSDK masterSDk;

    /**
     * Double-checked locking, so concurrent first calls create only one instance.
     */
    public static MasterSDK getInstance() {
        if (masterSDk == null) {
            synchronized (MasterSDK.class) {
                if (masterSDk == null) {
                    masterSDk = new MasterSDK();
                }
            }
        }
        return masterSDk;
    }

    /**
     * init sdk activity
     */
    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        // Permission results are forwarded only when an extra callback is registered; otherwise
        // they are dropped.
        CSGameSDK.defaultSDK().setPermissionCallback(new ISdkPermission() {
            @Override
            public void onSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

                if (mExtraCallback != null) {
                    mExtraCallback.onSdkRequestPermissionCallback(requestCode, permissions, grantResults);
                }
            }
        });
        LogUtil.i("==========initGameActivity==========");

        mActivity = activity;
        sdkActivity = activity;
        GameParams g = new GameParams();
        // The game id comes from ConfigUtil, not from the "gameId" config entry, which is only
        // logged below.
        g.setGameId(ConfigUtil.getAppgameAppId(activity));
        g.setGame(configInfo.getSdkConfigMap().get("gameName"));//游戏名称获取
        Log.d(TAG, "gameid:" + configInfo.getSdkConfigMap().get("gameId"));
        g.setReferer("");
        // Pay reporting is switched on only for the exact value "1"; any other value or a missing
        // key leaves the GameParams default.
        if (!TextUtils.isEmpty(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))
                && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))) {
            //上报支付订单
            g.setSdk_pay_report_open(true);
        }


        // CSGameSDK is initialised only after GameParams is fully populated.
        CSGameSDK.defaultSDK().init(activity, g);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Uses mActivity rather than the context argument to read the channel.
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        /**获取唯一Id*/
        SharedPreferenceUtil.savePreference(context, Constant.JSUNIQUEID, UniqueIDUtil.getUniqueId(context));

    }

    /**
     * 分平台登陆,游戏登陆或切换账号统一接口
     */
    @Override
    public void login(final Context context, final MasterCallBack<MasterGotUserInfo> callback) {
        super.login(context, callback);
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int i, final LoginResponse data) {
                // Stored before the server exchange, so it is set even if onGotUserInfo later
                // fails.
                username_4366 = data.getData().getUsername();
                Map<String, String> params = new HashMap<String, String>();
                // Only the channel access token and timestamp are sent to onGotUserInfo, under the
                // channel name "4366".
                params.put("access_token", data.getData().getAccess_token());
                params.put("timestamp", String.valueOf(data.getData().getTimestamp()));
                //服务端接口
                onGotUserInfo(sdkActivity, getChannelName(), params, new MasterCallBack<MasterGotUserInfo>() {
                    @Override
                    public void onSuccess(MasterGotUserInfo csMasterGotUserInfo) {
                        Log.i(TAG, "Get user information success");
                        // Every login result, whether success, server failure or cancel, clears
                        // TTInited. ToutiaoSDKUtil is then started again on the next qualifying
                        // role report.
                        TTInited = false;
                        userName = csMasterGotUserInfo.getUserName();
                        // The user id comes from the channel login data, not from the server
                        // result.
                        mUserId = data.getData().getUser_id();
                        String realToken = csMasterGotUserInfo.getToken();
                        // The token refresh uses the server's userName before the oldUsername
                        // override below, so CSGameSDK keeps the server name even when the caller
                        // receives oldUsername.
                        CSGameSDK.defaultSDK().refreshToken(userName, realToken);
                        String extra = csMasterGotUserInfo.getExtra();
                        // Example: extra {"oldUsername":"abc"} sets both userName and the returned
                        // user name to "abc". A missing or empty key, or malformed JSON, leaves
                        // the server name unchanged; a parse error is only printed.
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject jsonObject = new JSONObject(extra);
                                if (jsonObject.has("oldUsername")) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("oldUsername"))) {
                                        userName = jsonObject.getString("oldUsername");
                                        csMasterGotUserInfo.setUserName(jsonObject.getString("oldUsername"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onSuccess(csMasterGotUserInfo);
                    }

                    @Override
                    public void onFailed(MasterErrorInfo masterErrorInfo) {
                        Log.e(TAG, "Get user information fail");
                        TTInited = false;
                        callback.onFailed(masterErrorInfo);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "login cancel");
                TTInited = false;
                // A cancelled or failed channel login is reported as code -100101.
                callback.onFailed(new MasterErrorInfo(-100101, "登陆取消"));
            }
        });
    }

    //调用SDK的支付功能
    @Override
    public void doPayBySDK(final Context context, MasterCpPayInfo masterCpPayInfo, final MasterCallBack<Bundle> masterPayCallBack) {
        // When timeOut(startTime) is false, the request is dropped with only a log line and
        // masterPayCallBack is never called.
        if (!timeOut(startTime)) {
            Log.e(TAG, "支付操作频繁");
            return;
        }
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        channelPay(masterCpPayInfo, masterPayCallBack);
    }

    /**
     * 渠道支付接口
     *
     * @param masterCpPayInfo
     * @param masterPayCallBack
     */
    private void channelPay(MasterCpPayInfo masterCpPayInfo, final MasterCallBack<Bundle> masterPayCallBack) {
        // The amount and product name are passed on as the caller's strings, without conversion.
        String total_fee = masterCpPayInfo.getAmount();
        String body = masterCpPayInfo.getProductName();
        // mUserId and username_4366 stay null until a login completes its respective stage.
        String userId = mUserId;
        String server = masterCpPayInfo.getZoneId();
        String game = configInfo.getSdkConfigMap().get("gameName");
        String gameID = ConfigUtil.getAppgameAppId(sdkActivity);
        //加入平台回传参数
        String extra_info = masterCpPayInfo.getExtraData();

        Log.d(TAG, "  server" + server + "extra_info:" + extra_info);
        Log.d(TAG, "Server_name: " + masterCpPayInfo.getZoneName());
        Log.d(TAG, "RoleName: " + masterCpPayInfo.getCpUserInfo().getRoleName());

        CSGamePayInfo payinfo = new CSGamePayInfo();
        payinfo.setTotal_fee(total_fee);
        payinfo.setBody(body);
        payinfo.setUsername(username_4366);
        payinfo.setUserId(userId);
        payinfo.setServer(server);
        payinfo.setGame(game);
        payinfo.setGameID(gameID);
        payinfo.setRoleName(masterCpPayInfo.getCpUserInfo().getRoleName());
        payinfo.setServer_name(masterCpPayInfo.getZoneName());
        payinfo.setExtra_info(extra_info);
        CSGameSDK.defaultSDK().doPay(sdkActivity, payinfo, new IPayListener() {
            @Override
            public void onPayOrderStatus(int code, String orderNo) {
                // The order number is forwarded whatever the status code is.
                Log.d(TAG, "onPayOrderStatus: " + orderNo);
                if (mExtraCallback != null) {
                    mExtraCallback.onPayOrderStatusCallback(orderNo);
                }
            }

            @Override
            public void onPaySuccess(String orderNo) {
                Log.d(TAG, "onPaySuccess: ");
                Bundle data = new Bundle();
                // The caller reads the order number under "key_order_id".
                data.putString("key_order_id", orderNo);
                masterPayCallBack.onSuccess(data);
            }

            @Override
            public void onPayFailure() {
                Log.d(TAG, "onPayFailure: ");
                // Every payment failure is reported as code -100201.
                masterPayCallBack.onFailed(new MasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    /**
     * 上传角色信息
     */
    @Override
    public void submitUserInfo(Context context, MasterGameAction action, MasterPlatformSubUserInfo data) {
        LogUtil.i("==========submitUserInfo==========" + action);
        PlayerInfo player = new PlayerInfo.Builder().setUserName(username_4366).setRoleId(data.getRoleId()).setRoleName(data.getRoleName()).
                setPower(data.getPower()).setVip(data.getVipLevel()).setRoleLevel(data.getGameLevel()).setServerId(data.getZoneId()).
                setServerName(data.getZoneName()).create();
        // LEVEL_UP maps to UPGRADE; any action not listed is reported as ENTER_SERVER.
        switch (action) {
            case ENTER_SERVER:
                player.setType(PlayerInfo.TYPE.ENTER_SERVER);
                break;
            case CREATE_ROLE:
                player.setType(PlayerInfo.TYPE.CREATE_ROLE);
                break;
            case LEVEL_UP:
                player.setType(PlayerInfo.TYPE.UPGRADE);
                break;
            case VIP:
                player.setType(PlayerInfo.TYPE.VIP);
                break;
            case POWER:
                player.setType(PlayerInfo.TYPE.POWER);
                break;
            default:
                player.setType(PlayerInfo.TYPE.ENTER_SERVER);
                break;
        }
        // Role info goes to CSGameSDK for every action. The ToutiaoSDKUtil reporting below runs
        // only when a channel user name and a zone id are both present.
        CSGameSDK.defaultSDK().submitRoleInfo(context, player);
        if (!TextUtils.isEmpty(username_4366) && !TextUtils.isEmpty(data.getZoneId())) {
            if (action == MasterGameAction.CREATE_ROLE) {
                ToutiaoSDKUtil.createRole(data.getRoleId());
            } else if (action == MasterGameAction.LEVEL_UP) {
                Log.e(TAG, "grade:" + data.getGameLevel());
                // Example with grade "30": level 29 clears TTInited and sends no update. Level 30
                // starts ToutiaoSDKUtil, calls createRole once and then roleUpdate(30). Level 31
                // calls only roleUpdate(31).
                String gradeS = configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(gradeS)) {
                    if (Integer.parseInt(data.getGameLevel()) >= Integer.parseInt(gradeS)) {
                        initToutiao();
                        if (Integer.valueOf(data.getGameLevel()).equals(Integer.valueOf(gradeS))) {
                            ToutiaoSDKUtil.createRole(data.getRoleId());
                        }
                    } else {
                        TTInited = false;
                    }
                } else {
                    // With no grade configured, createRole fires only at level 1, and nothing here
                    // starts ToutiaoSDKUtil.
                    if (Integer.parseInt(data.getGameLevel()) == 1) {
                        ToutiaoSDKUtil.createRole(data.getRoleId());
                    }
                }
                // Level updates are sent only after TTInited was set, either here or by an earlier
                // ENTER_SERVER or login path.
                if (TTInited) {
                    ToutiaoSDKUtil.roleUpdate(Integer.parseInt(data.getGameLevel()));
                }
            } else if (action == MasterGameAction.ENTER_SERVER) {
                // Entering a server at or above the grade starts ToutiaoSDKUtil, and entering
                // below it clears the flag, using the same thresholds as LEVEL_UP.
                String gradeS = configInfo.getSdkConfigMap().get("grade");
                if (!TextUtils.isEmpty(gradeS)) {
                    if (Integer.parseInt(data.getGameLevel()) >= Integer.parseInt(gradeS)) {
                        initToutiao();
                    } else {
                        TTInited = false;
                    }
                } else {
                    // Without a grade, entering a server marks TTInited true without calling
                    // initToutiao, so later level-ups send roleUpdate.
                    TTInited = true;
                }
            } else {
                // Actions other than CREATE_ROLE, LEVEL_UP and ENTER_SERVER only log here.
                Log.e(TAG, "统计提交活跃数据失败");
            }
        }
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
    }

    /**
     * 是否自带退出页面
     */
    @Override
    public boolean hadPlatformQuitUI() {
        //sdk有退出界面
        return true;
    }

    /**
     * 登出
     */
    @Override
    public void logout(Context context, MasterCallBack<String> callback) {
        // The logout outcome reaches the game only through the listener installed by
        // setLogoutCallback; this method does not use callback.
        LogUtil.i("==========logout==========");
        CSGameSDK.defaultSDK().logout(context);
    }

    @Override
    public void logout(Context context) {
        super.logout(context);
        CSGameSDK.defaultSDK().logout(context);
    }

    @Override
    public void setLogoutCallback(final MasterCallBack<String> callBack) {
        super.setLogoutCallback(callBack);
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                // Clears the flag and switches ToutiaoSDKUtil off before reporting, so the next
                // account starts from a stopped state.
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("账号注销成功");
            }
        });
    }

    /**
     * Guarded by TTInited, so repeated calls at or above the grade initialise ToutiaoSDKUtil only
     * once until something resets the flag.
     */
    private void initToutiao() {
        if (!TTInited) {
            if (!TextUtils.isEmpty(channel)) {
                ToutiaoSDKUtil.initToutiao(mActivity, channel);
                TTInited = true;
            } else {
                // Used when onCreate found no channel string.
                ToutiaoSDKUtil.initToutiao(mActivity, "csgame_test");
                TTInited = true;
            }
        }
    }

    /**
     * 需要从applicationInfo中获取的的key
     */
    @Override
    public String[] getConfigKeys() {
        // Of these keys, gameName, grade and sdkPayReportOpen change behaviour in this class;
        // gameId is only logged.
        return new String[]{"gameName", "appName", "gameId", "grade", "switchpay", "sdkPayReportOpen"};
    }

    /**
     * 渠道名称
     */
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * 平台版本
     */
    @Override
    public String getPlatformVersion() {
        return "v2.1.2";
    }

    @Override
    public void onResume(Context activity) {
        super.onResume(activity);
        // Each lifecycle hook runs the base class first and then forwards the event to CSGameSDK.
        CSGameSDK.defaultSDK().onResume(activity);
    }

    @Override
    public void onPause(Context activity) {
        super.onPause(activity);
        CSGameSDK.defaultSDK().onPause(activity);

    }

    @Override
    public void onDestroy(Context activity) {
        super.onDestroy(activity);
        CSGameSDK.defaultSDK().onDestroy(activity);
    }

    @Override
    public void onStop(Context activity) {
        super.onStop(activity);
        CSGameSDK.defaultSDK().onStop(activity);

    }

    /**
     * 退出游戏
     */
    @Override
    public void quit(Context context, final MasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // CSGameSDK shows its own quit screen, matching hadPlatformQuitUI returning true. A
        // confirmed quit maps to quit(), and onFailure maps to cancel().
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int i, String s) {
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }
}
