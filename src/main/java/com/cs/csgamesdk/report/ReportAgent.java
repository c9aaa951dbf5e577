/*
 * Collects device, app and user fields into a shared ReportBean once at construction, then turns
 * each event into a URL-encoded GET query string and sends it. report() first fills in the IMEI
 * and parent id if they are still empty. It then stamps the action, description, extra and elapsed
 * time onto the bean, builds a map with getParamHash, flattens it with paramString and hands it to
 * a ReportQueue worker thread. reportCrash and reportExit build the same string but send it
 * straight through HttpAsyncTask. The event methods are synchronized because they overwrite shared
 * bean fields just before reading them back.
 */
package com.cs.csgamesdk.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报处理
 */

public class ReportAgent {
    private static final String TAG = "4366:ReportAgent";
    private static final String REPORT_URL = "http://report.example/1.gif?";

    private static ReportAgent instance;
    /**
     * Shared ReportBean that each event overwrites in place; fields this class never sets, such as
     * uid or role data, keep whatever value the bean already holds.
     */
    private ReportBean bean;
    private Context context;
    private ReportQueue mTaskQueue;

    /**
     * initReport must run first because it stores the context the other methods use, and the queue
     * must be started before any report, since addReport posts to the handler that startQueue
     * creates.
     */
    private ReportAgent(Context context) {
        bean = ReportBean.getInstance();
        initReport(context);
        mTaskQueue = new ReportQueue();
        mTaskQueue.startQueue();
        Log.d(TAG, "ReportAgent: " + bean.toString());
    }


    /**
     * Lazily creates the single instance; the Context from the first call is kept, and the Context
     * passed on later calls is ignored.
     */
    public synchronized static ReportAgent getInstance(Context c) {
        if (instance == null) {
            instance = new ReportAgent(c);
        }
        return instance;
    }

    /**
     * 初始化游戏上报数据
     *
     * @param c
     */
    private void initReport(Context c) {
        // Kept for later calls to report, getParamHash and paramString, which read preferences,
        // properties and the device id through it.
        context = c;
        bean.setReferer(ReportUtil.getChannelId(context));  //推广渠道
        bean.setPro("4366_ad");                            //产品id
        bean.setVer(ReportUtil.getVersionName(context));   //客户端版本号
        bean.setSdkver(SdkPropertiesUtil.getSDKVersionName(c)); //sdk版本
        bean.setNet(String.valueOf(ReportUtil.getNetworkType(c)));            //网络类型
        bean.setGameid(ReportUtil.getGameIdFromUnion(c));		//游戏id
        bean.setDevice_imei(DeviceManager.getInstance().getImei(c));       //IMEI号码
        bean.setDevice_model(Build.MODEL);   //设备型号
        bean.setDevice_os("Android" + Build.VERSION.RELEASE);        //操作系统
        bean.setDevice_brand(DevicesUtil.getBrand());   //品牌
        bean.setDevice_oaid(OaIdUtils.getOAID());	//广告ID（OAID）
        bean.setParentId(SPConfigUtil.getParentId(c));	//防沉迷数据
    }

    /**
     * 数据上报
     *
     * @param action 上报行为
     * @param actionDesc 行为描述
     * @param extra 扩展字段
     */
    public synchronized void report(String action, String actionDesc, String extra) {
        // A null or empty action drops the event without queueing anything.
        if (!TextUtils.isEmpty(action)) {
            // The IMEI and parent id may be unavailable at init, so each report retries them until
            // they are non-empty.
            if (TextUtils.isEmpty(bean.getDevice_imei())) {
                bean.setDevice_imei(DeviceManager.getInstance().getImei(context));       //IMEI
            }
            if (TextUtils.isEmpty(bean.getParentId())) {
                bean.setParentId(SPConfigUtil.getParentId(context));	//防沉迷数据
            }
            bean.setAction(action);    //上报原因
            bean.setAction_desc(actionDesc);    //上报原因描述
            // 防沉迷落地数据
            bean.setExtra(getExtra(extra));  //扩展字段
            // Milliseconds since the stored app start time; for example, a start at 1,000,000 and
            // a current time of 1,045,000 give "45000".
            bean.setDur(String.valueOf(System.currentTimeMillis() - SPConfigUtil.getAppStartTime(context)));

            String param = paramString(getParamHash());
            Log.d(TAG, "report: " + REPORT_URL);
            Log.d(TAG, "report: " + param);
            mTaskQueue.addReport(REPORT_URL, param);
        }
    }

    /**
     * 处理防沉迷数据
     * @param extra
     * @return
     */
    private String getExtra(String extra) {
        // If extra cannot be parsed as a JSON object, the caught JSONException leaves this as "",
        // and paramString then leaves the extra key out.
        String result = "";
        try {
            JSONObject object = new JSONObject(extra);
            // The game key is added only when a parent id is known, with the prefix "4366-sy-";
            // for example, parent id 12 gives "4366-sy-12".
            if (!TextUtils.isEmpty(bean.getParentId())) {
                object.put(
                        "gov_fcm_ac_gameid",
                        "4366-sy-" + bean.getParentId());
            }
            result = object.toString();
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * 构建上报参数
     *
     * @return
     */
    private HashMap<String, String> getParamHash() {
        HashMap<String, String> map = new HashMap<>();
        // actime is in whole seconds, while dur is in milliseconds.
        long actime = System.currentTimeMillis() / 1000;
        map.put("uid", bean.getUid());  //用户id
        map.put("referer", bean.getReferer());  //推广渠道
        map.put("pro", bean.getPro());  //产品源标识
        map.put("action", bean.getAction());    //上报原因
        map.put("actime", actime + ""); //上报时间
        map.put("action_desc", bean.getAction_desc());  //上报原因描述
        map.put("dur", bean.getDur());  //游戏时间
        map.put("ver", bean.getVer());  //客户端版本号
        map.put("sdkver", bean.getSdkver());    //sdk版本号
        map.put("net", bean.getNet());      //网络类型
        map.put("gameid", bean.getGameid());    //游戏ID
        map.put("game_sid", bean.getGame_sid());    //游戏对应服务id
        map.put("servername", bean.getServername());    //服务器名称
        map.put("roleid", bean.getRoleid());    //玩家游戏内角色id
        map.put("rolename", bean.getRolename());    //玩家游戏内昵称
        map.put("device_imei", bean.getDevice_imei());  //IMEI号码
        map.put("device_model", bean.getDevice_model());    //设备型号
        map.put("device_os", bean.getDevice_os());  //操作系统
        map.put("device_brand", bean.getDevice_brand());    //品牌
        map.put("device_oaid", bean.getDevice_oaid());  //广告ID
        map.put("device_uuid", DevicesUtil.getUUID(context));  //上报日志设备ID
        // These constants go into every report, but the empty ones such as ad_param are later
        // dropped by paramString.
        map.put("ad_putin", "1");   //广告投放标识
        map.put("ad_type", "1");    //广告类型
        map.put("ad_param", "");    //广告内容
        map.put("referer_param", "");   //广告投放
        map.put("register_time", bean.getRegister_time());  //注册时间
        map.put("reg_type", bean.getReg_type());    //注册类型
        map.put("reg_platform", "3");   //平台
        map.put("extra", bean.getExtra());
        return map;
    }

    /**
     * 拼接参数，跳过空值
     *
     * @return
     */
    private String paramString(HashMap<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        // A debug property of "1" switches act to the test value; act is always the first
        // parameter and is appended without URL encoding.
        String sdk_debug = SdkPropertiesUtil.getSdkProperty(context, "debug");
        if("1".equals(sdk_debug)){
            stringBuffer.append("act=mlmgametest");
        }else{
            stringBuffer.append("act=mlmgame");
        }

        // HashMap order is unspecified, so the parameter order after act can vary; null or empty
        // values are skipped. For example, uid "" and net "3" give "act=mlmgame&net=3".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    stringBuffer.append('&');
                    stringBuffer.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                    stringBuffer.append('=');
                    stringBuffer.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 异常日志上报
     * @param log
     */
    public synchronized void reportCrash(String log) {
        // Unlike report, the raw log is used as extra without passing through getExtra.
        bean.setAction("crash");    //上报原因
        bean.setAction_desc("崩溃日志上报");
        bean.setExtra(log);
        bean.setDur(String.valueOf(System.currentTimeMillis() - SPConfigUtil.getAppStartTime(context)));
        String param = paramString(getParamHash());
        // Sent directly rather than through mTaskQueue, so the queue's retries do not apply to
        // this request.
        HttpAsyncTask.newInstance().doGet(context, REPORT_URL + param, null, null);
    }

    /**
     * confirm对话框点击确认退出回调上报
     */
    public synchronized void reportExit() {
        bean.setAction("click_exit_confirm");    //上报原因
        bean.setAction_desc("退出界面-点击退出");
        // getExtra("{}") yields either "{}" or an object holding only gov_fcm_ac_gameid.
        bean.setExtra(getExtra("{}"));
        bean.setDur(String.valueOf(System.currentTimeMillis() - SPConfigUtil.getAppStartTime(context)));

        String param = paramString(getParamHash());
        HttpAsyncTask.newInstance().doGet(context, REPORT_URL + param, null, null);
    }

}
