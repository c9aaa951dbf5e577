/*
 * Handles the payment side of the SDK: fetching recent pay records, deciding whether a payment
 * breaks the minor spending quotas, polling an order's status after payment, and reporting paid
 * orders to media ad SDKs and the ad center. The record and quota checks share payList, which
 * posts a date-ranged payment query. Quota checks sum this month's payments, then compare them
 * against quotas that are either cached in the PayLimitBean singleton or fetched from the server
 * and cached there. paymentCallback feeds the order status into a static Handler, which retries,
 * reports success or signals failure through CSGameSDK.payCallback.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PayLimitBean;
import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.ReportOrder;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SdkReportOrderUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.listener.IPayChildLimitListener;
import com.cs.csgamesdk.util.listener.IPayRecordListener;
import com.cs.csgamesdk.util.listener.ITotalPayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    public static final String TAG = "demo:PayUtil";

    /**
     * Get pay records since PayTime.pastMonthDate()
     */
    public static void getPayRecord(final Context context, final IPayRecordListener listener) {
        // Every path, including server errors, bad JSON, empty data and cancellation, ends in
        // exactly one onSuccess call, with null meaning no records, so callers must handle null
        // rather than expect a failure callback.
        final String startTime = PayTime.pastMonthDate();
        payList(context, startTime, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (data == null || data.length() == 0) {
                            listener.onSuccess(null);
                            return;
                        }
                        List<PayRecord> payRecords = PayRecord.parseRecords(data);
                        listener.onSuccess(payRecords);
                    } else {
                        // A non-1 code also shows the server's msg text to the user before null is
                        // reported.
                        CommonUtil.showMessage(context, jsonObject.optString("msg"));
                        listener.onSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onCancel() {
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Checks whether a payment exceeds the minor pay limits
     */
    public static void payLimit(final Context context, final String money, final IPayChildLimitListener listener) {
        // The month total is fetched first; because every failure in getMonthTotalPay reports 0, a
        // failed fetch leaves the monthly check resting on this payment alone.
        getMonthTotalPay(context, PayTime.firstDateOfMonth(), new ITotalPayListener() {
            @Override
            public void onSuccess(float total) {
                int age = RealNameSwitch.getInstance().getAge();
                Log.d(TAG, "pay limit：" + age);
                //limit when forced real name is on but the age is unknown, or the known age is under 19
                if (RealNameSwitch.getInstance().isOpenLimit()
                        && RealNameSwitch.getInstance().isForce() && age <= 0 || (age > 0 && age < 19)) {
                    // As written, age 15 is limited even with both switches off, age 0 is limited
                    // only when isOpenLimit and isForce are both true, and age 19 or more answers
                    // (false,false). For example, 30 already paid this month and an order of 20
                    // check 20 against the single quota and 50 against the monthly one.
                    limit(context, Float.parseFloat(money), Float.parseFloat(money) + total, listener);
                } else {
                    listener.limitChild(false, false);
                }
            }
        });

    }

    /**
     * Unlike payLimit, this ignores isOpenLimit and isForce, so any stored age below 19, including
     * 0 or a negative value, goes on to the quota check.
     */
    public static void payLimit2(final Context context, final String money, final IPayChildLimitListener listener) {
        getMonthTotalPay(context, PayTime.firstDateOfMonth(), new ITotalPayListener() {
            @Override
            public void onSuccess(float total) {
                int age = RealNameSwitch.getInstance().getAge();
                Log.d(TAG, "pay limit：" + age);
                if (age < 19) {
                    limit(context, Float.parseFloat(money), Float.parseFloat(money) + total, listener);
                } else {
                    listener.limitChild(false, false);
                }
            }
        });
    }


    /**
     * get user total pay since startTime from server
     */
    static void getMonthTotalPay(final Context context, String startTime, final ITotalPayListener listener) {
        // Errors, non-1 codes, empty data and cancellation all report 0, so callers never see a
        // failure, only a zero total.
        payList(context, startTime, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data == null || data.length() == 0) {
                            listener.onSuccess(0f);
                            return;
                        }
                        // Sums the money field of entries keyed "0", "1" and so on up to
                        // data.length()-1; for example, {"0":{"money":"6"},"1":{"money":"30"}}
                        // gives 36.
                        Float total_fee = 0f;
                        for (int index = 0; index < data.length(); index++) {
                            JSONObject o = data.getJSONObject(String.valueOf(index));
                            total_fee += Float.parseFloat(o.getString("money"));
                        }
                        listener.onSuccess(total_fee);
                    } else {
                        listener.onSuccess(0f);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSuccess(0f);
                }
            }

            @Override
            public void onCancel() {
                listener.onSuccess(0f);
            }
        });
    }

    /**
     * Queries payments from startTime through today for the current game and server; the token
     * falls back to an empty string when none is stored.
     */
    private static void payList(Context context, String startTime, CSMasterHttpCallBack listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_token", SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        map.put("start_at", startTime);
        map.put("end_at", PayTime.todayDate());
        map.put("game_id", SPConfigUtil.getParentId(context));
        map.put("server_id", PlayerInfo.getInstance().getServerId());
        String url = "https://api.sdk.example/payment/list";
        HttpAsyncTask.newInstance().doPost(context, url, map, null, listener);
    }

    private static void limit(Context context, final float money, final float monthMoney, final IPayChildLimitListener listener) {
        // Status "1" means parseLimitResult already cached the quotas, so they are used without a
        // request. Every failure path below resets the status to "" so the next check fetches
        // again, and answers (false,false), which lets the payment through.
        if ("1".equals(PayLimitBean.getInstance().getStatus())) {
            listener.limitChild(money > PayLimitBean.getInstance().getOnecMoney(), monthMoney > PayLimitBean.getInstance().getMonthMoney());
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("api_code", "UnderAgePaymentLimit");
        map.put("game_id", CSGameSDK.mGameParams.getGameId());
        HttpAsyncTask.newInstance().doPost(context, "https://api.sdk.example/CustomApi/getItem", map, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Code 0 or empty data means no quota configuration is returned, so the
                    // payment is not limited.
                    if (code == 0) {
                        PayLimitBean.getInstance().setStatus("");
                        listener.limitChild(false, false);
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (null == data || data.length() == 0) {
                        PayLimitBean.getInstance().setStatus("");
                        listener.limitChild(false, false);
                        return;
                    }
                    PayUtil.parseLimitResult(data, money, monthMoney, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PayLimitBean.getInstance().setStatus("");
                    listener.limitChild(false, false);
                }
            }

            @Override
            public void onCancel() {
                PayLimitBean.getInstance().setStatus("");
                listener.limitChild(false, false);
            }
        });
    }

    private static void parseLimitResult(JSONObject data, float money, float monthMoney, IPayChildLimitListener listener) {
        int age = RealNameSwitch.getInstance().getAge();
        float single_quota = 0F;
        float monthly_quota = 0F;
        // Brackets are keyed "1" to "n", unlike the zero-based pay list, and the last bracket
        // whose min..max contains the age wins. With no match, both quotas stay 0 and any positive
        // amount is flagged on both counts. Example: age 15 with bracket {min 8, max 15,
        // single_quota 50, monthly_quota 200}, money 60 and monthMoney 160 gives (true, false).
        for (int index = 0; index < data.length(); index++) {
            JSONObject object = data.optJSONObject(String.valueOf(index + 1));
            int min = Integer.parseInt(object.optString("min"));
            int max = Integer.parseInt(object.optString("max"));
            if (min <= age && age <= max) {//age bracket matches
                single_quota = Float.parseFloat(object.optString("single_quota"));
                monthly_quota = Float.parseFloat(object.optString("monthly_quota"));
            }
        }
        Log.d(TAG, "age: " + age);
        Log.d(TAG, "单次限制额度: " + money + "/" + single_quota);
        Log.d(TAG, "当月限制额度: " + monthMoney + "/" + monthly_quota);

        // The cached quotas are not tied to the age they were chosen for, so later checks reuse
        // them until a failure path in limit clears the status.
        PayLimitBean.getInstance().setStatus("1");
        PayLimitBean.getInstance().setOnecMoney(single_quota);
        PayLimitBean.getInstance().setMonthMoney(monthly_quota);
        listener.limitChild(money > single_quota, monthMoney > monthly_quota);
    }

    /**
     * get pay order from platform
     */
    public static void reportOrder(final Context context) {
        Map<String, Object> params = new HashMap<>();
        String platform = "demo";
        String time = System.currentTimeMillis() + "";
        String key = "YOUR_SIGN_SECRET";
        params.put("act", "orders");
        params.put("login_account", SharedPreferenceUtil.getPreference(context, "userName", ""));
        params.put("pay_game_id", CSGameSDK.mGameParams.getGameId());
        params.put("referer", SharedPreferenceUtil.getPreference(context, "referer", ""));
        params.put("platform", platform);
        params.put("timestamp", time);
        // The sign is the MD5 of platform, the millisecond timestamp string and the key
        // concatenated in that order, and the same timestamp is sent as a parameter.
        params.put("sign", MD5.getMD5(platform + time + key));
        String url = "https://api.sdk.example/ad/searchSdkOrder";
        //请求广告中心获取订单
        HttpAsyncTask.newInstance().doPost(context, url, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                ReportOrder reportOrder;
                List<ReportOrder> reportOrderList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Comparing through optString accepts the code whether the server sends it as
                    // a number or a string.
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONObject data_list = jsonObject.optJSONObject("data").optJSONObject("data_list");
                        Iterator<String> keys = data_list.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            reportOrder = JSON.parseObject(jsonObject.getJSONObject("data").getJSONObject("data_list").getJSONObject(key).toString(), ReportOrder.class);
                            reportOrderList.add(reportOrder);
                        }
                        if (reportOrderList.size() > 0) {
                            for (ReportOrder order : reportOrderList) {
                                // Orders for which checkOrderId returns false go to the three
                                // media SDK utilities and are saved, while orderReport is sent for
                                // every listed order either way. Because one catch wraps the whole
                                // loop, an exception on one order, such as a non-numeric
                                // product_number, stops all remaining ones.
                                boolean canReport = SdkReportOrderUtil.checkOrderId(context, order.getOrder_id());
                                Log.d(TAG, "ready to report: " + canReport);
                                if (!canReport) {
                                    Log.i(TAG, "媒体SDK付费上报");
                                    ToutiaoSDKUtil.collectToutiaoPay(order.getProduct_name(), Integer.parseInt(order.getProduct_number()), order.getPay_way(), order.getPay_money());
                                    GDTSDKUtil.pay(order.getPay_money(), order.getProduct_name());
                                    BaiduSdkUtil.purchase(order.getPay_money(), order.getOrder_id());
                                    SdkReportOrderUtil.saveOrderIdAndAmount(context, order.getOrder_id(), order.getPay_money());
                                }
                                orderReport(context, order.getOrder_id());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * The response and cancellation are both ignored, so a failed ad-center report is not retried
     * here.
     */
    private static void orderReport(Context context, String order_id) {
        Map<String, Object> params = new HashMap<>();
        String platform = "demo";
        String time = System.currentTimeMillis() + "";
        String key = "YOUR_SIGN_SECRET";
        params.put("act", "report");
        params.put("login_account", SharedPreferenceUtil.getPreference(context, "userName", ""));
        params.put("order_id", order_id);
        params.put("platform", platform);
        params.put("timestamp", time);
        params.put("referer", SharedPreferenceUtil.getPreference(context, "referer", ""));
        params.put("sign", MD5.getMD5(platform + time + key));
        String url = "https://api.sdk.example/ad/sdkOrderReport";
        //向广告中心上报订单
        HttpAsyncTask.newInstance().doPost(context, url, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Retry count for order status checks. It is static, so all orders share it, and it is reset
     * to 0 whenever a check ends in success, final failure or any other status.
     */
    private static int counter = 0;
    /**
     * Unpacks paymentCallback's message: what is the server status, obj the order id, arg1 the pay
     * way, and the bundle the money. The no-argument Handler binds to the looper of the thread
     * that initialises this class.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int order_status = msg.what;
            final String orderId = (String) msg.obj;
            int payWay = msg.arg1;
            final String money = msg.getData().getString("money");
            switch (order_status) {
                case 0:
                    Log.d(TAG, "paycheck error " + counter);
                    // re-check the order status up to 4 times with a growing delay
                    if (counter < 4) {
                        counter++;
                        // The delay is counter*100 ms after the increment, so retries come at 100,
                        // 200, 300 and 400 ms; a fifth status 0 resets the counter and calls
                        // onPayFailure.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paymentCallback(CSGameSDK.rpContext, orderId, payWay, money);
                            }
                        }, counter * 100);
                    } else {
                        counter = 0;
                        CSGameSDK.payCallback.onPayFailure();
                    }
                    break;
                case 1:
                    counter = 0;
                    Log.d(TAG, "paycheck success");
                    // Media SDK reporting and the ad-center report happen only when the game
                    // params enable them, while the game's success callback fires regardless.
                    if (CSGameSDK.mGameParams.isSdk_pay_report_open()) {
                        GDTSDKUtil.pay(money, orderId);
                        BaiduSdkUtil.purchase(money, orderId);
                        ToutiaoSDKUtil.collectToutiaoPay("1", 1, String.valueOf(payWay), money);
                        SdkReportOrderUtil.saveOrderIdAndAmount(CSGameSDK.rpContext, orderId, money);
                        orderReport(CSGameSDK.rpContext, orderId);
                    }
                    CSGameSDK.payCallback.onPaySuccess(orderId);
                    // Pay way 2 logs the cbs_wxzf event, and every other value logs the cbs_zfb
                    // event.
                    if (payWay == 2) {
                        Report.report("cbs_wxzf", "微信支付成功");
                    } else {
                        Report.report("cbs_zfb", "支付宝成功");
                    }
                    break;
                // Any status other than 0 or 1 only resets the counter, so neither success nor
                // failure reaches the game.
                default:
                    counter = 0;
                    Log.d(TAG, "payment box callback");
                    break;
            }
        }
    };

    /**
     * Only a response with code 1 produces a message. Other codes, parse errors and cancellation
     * send nothing, so the handler neither retries nor reports and the counter keeps its value.
     * Retries from the handler use CSGameSDK.rpContext, not the context passed here.
     */
    public static void paymentCallback(final Context context, final String order_id, final int payWay, final String money) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        String url = "https://api.sdk.example/pay/orderStatus";
        HttpAsyncTask.newInstance().doGet(context, url, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 1) {
                        int order_status = jsonObject.optJSONObject("data").optInt("status");
                        Message message = handler.obtainMessage(order_status, order_id);
                        message.arg1 = payWay;
                        Bundle bundle = new Bundle();
                        bundle.putString("money", money);
                        message.setData(bundle);
                        message.sendToTarget();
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
}
