/*
 * Exercises the rules behind pay limits, pay status codes, notice and push answers, real-name
 * timing, emulator checks, reported order totals, date parsing and login parameters against the
 * server that SdkTestBase provides. Most tests record callback results as strings in the shared
 * got list and then compare it with the expected sequence. keepSettings copies the server settings
 * and the csgamesdk.server property and blanks the PayLimitBean status before each test.
 * restoreSettings puts them back afterwards, so settings a test writes do not reach the next one.
 * Timed behaviour is driven by idling Robolectric's main looper, not by waiting on a real clock.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PayLimitBean;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.interceptors.afterlogin.RealNameInterceptor;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.IPayListener;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.util.push.RulesManager;
import com.cs.csgamesdk.util.v2.PayStatusResult;
import com.cs.csgamesdk.util.v2.PayUtil;
import com.cs.csgamesdk.util.v2.SwitchController;
import com.cs.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that login, pay and anti-addiction rest on, each against the stand-in server.
 */
public class SdkRulesTest extends SdkTestBase {
    /**
     * Callbacks can add to this list from another thread while waitUntil polls its size. A
     * CopyOnWriteArrayList allows both without extra locking.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Map<String, String> settings;
    private String base;
    /**
     * The one-answer server started by answering. It stays null in tests that never call
     * answering, and it is stopped after the test.
     */
    private HttpServer other;

    @Before
    public void keepSettings() {
        settings = new HashMap<>(server.settings);
        base = System.getProperty("csgamesdk.server");
        // Blanking the status makes the next pay-limit lookup ask the server again, instead of
        // reusing quotas kept from an earlier test.
        PayLimitBean.getInstance().setStatus("");
    }

    @After
    public void restoreSettings() {
        server.settings.clear();
        server.settings.putAll(settings);
        System.setProperty("csgamesdk.server", base);
        if (other != null) {
            // stop(0) closes the server at once, without waiting for open exchanges.
            other.stop(0);
        }
        PayLimitBean.getInstance().setStatus("");
    }

    @Test
    public void minorPayLimitsComeFromTheUnderAgeTable() throws Exception {
        Activity game = initGame();
        SPConfigUtil.setAccessToken(game, token("payer01"));
        // Records an already paid order of 170 for this user on the server before any limit is
        // asked for.
        paid("payer01", "P1", "170");
        RealNameSwitch player = RealNameSwitch.getInstance();

        player.setAge(30);
        // Age 30 gives false for both the single and the monthly limit, even for an amount of
        // 1000.
        PayUtil.payLimit(game, "1000", (once, month) -> got.add("adult " + once + " " + month));
        waitUntil(() -> got.size() == 1);
        // An unknown age (-1) with the limit switch open and forcing on gives true for both
        // limits. Turning forcing off alone gives false for both.
        player.setAge(-1);
        player.setOpenLimit(true);
        player.setForce(true);
        PayUtil.payLimit(game, "1", (once, month) -> got.add("unknown " + once + " " + month));
        waitUntil(() -> got.size() == 2);
        player.setForce(false);
        PayUtil.payLimit(game, "1", (once, month) -> got.add("unforced " + once + " " + month));
        waitUntil(() -> got.size() == 3);
        assertEquals(Arrays.asList("adult false false", "unknown true true", "unforced false false"), got);

        // The table's quotas are kept after the first lookup (here those of no bracket); look again for age 10.
        PayLimitBean.getInstance().setStatus("");
        player.setAge(10);
        CSGamePayInfo pay = new CSGamePayInfo();
        pay.setTotal_fee("60");
        // The same status code 41071 is invoked for fees of 60 and 40. Each time a TipsDialog
        // opens, and its text is compared so the two amounts can be told apart.
        new PayStatusResult(game, pay).invoke(41071, "", "");
        waitUntil(() -> "TipsDialog".equals(topDialogName()));
        assertEquals("根据国家相关规定，您本次充值已超过未成年人单次充值限额和每月充值限额，无法继续充值。", tips());
        // The first dialog is dismissed so the second TipsDialog becomes the top one that tips()
        // reads.
        topDialog().dismiss();
        pay.setTotal_fee("40");
        new PayStatusResult(game, pay).invoke(41071, "", "");
        waitUntil(() -> "TipsDialog".equals(topDialogName()));
        assertTrue(tips(), tips().contains("未成年人每月充值限额，"));
    }

    @Test
    public void payStatusCodes() throws Exception {
        Activity game = initGame();
        // The static pay callback is replaced, and only order-status calls are recorded.
        CSGameSDK.payCallback = new IPayListener() {
            public void onPayOrderStatus(int code, String orderNo) { got.add(code + " " + orderNo); }
            public void onPaySuccess(String orderNo) { }
            public void onPayFailure() { }
        };
        CSGamePayInfo pay = new CSGamePayInfo();
        // For 41059 the listener gets the code and order id S1 before any idling. After idling, a
        // cancelable FcmRealnameDialog is on top.
        new PayStatusResult(game, pay).invoke(41059, "", "{\"order_id\":\"S1\"}");
        assertEquals(Arrays.asList("41059 S1"), got);
        idleFor(50);
        assertEquals("FcmRealnameDialog", topDialogName());
        assertTrue(shadowOf(topDialog()).isCancelable());
        topDialog().dismiss();

        new PayStatusResult(game, pay).invoke(41072, "", "{}");
        idleFor(50);
        assertTrue(tips(), tips().contains("实名信息仍在认证中"));
        // For 41072 a tip is shown, but the listener is not called again, so the list keeps its
        // single entry.
        assertEquals(1, got.size());

        // isLogined is set first so the test can see 45007 turn it false and fire the logout
        // listener.
        CSGameSDK.isLogined = true;
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> got.add("logout"));
        new PayStatusResult(game, pay).invoke(45007, "", "");
        idleFor(50);
        assertEquals("logout", got.get(got.size() - 1));
        assertFalse(CSGameSDK.isLogined);
    }

    @Test
    public void noticeWindowAndPushAnswers() throws Exception {
        Activity game = initGame();
        server.settings.put("notice.title", "停服维护");
        server.settings.put("notice.content", "维护中");
        server.settings.put("notice.start_at", "2030-05-01 10:00:00");
        server.settings.put("notice.end_at", "2030-05-01 12:00:00");
        server.settings.put("notice.allow_close", "0");
        // The notice window runs from 10:00 to 12:00. Asked at its start, the callback gets
        // 7200000 ms (two hours) left, and allow_close 0 arrives as false.
        long start = stamp("2030-05-01 10:00:00");
        LoginPushUtil.INoticePushCallback notice = new LoginPushUtil.INoticePushCallback() {
            public void onShowNotice(long leaveTime, String title, String content, boolean allowClose) {
                got.add(leaveTime + " " + title + " " + content + " " + allowClose);
            }
            public void pass() { got.add("pass"); }
        };
        LoginPushUtil.noticePush(game, start, notice);
        waitUntil(() -> got.size() == 1);
        // One millisecond after the window's end (start + 7200000 + 1) the notice passes instead
        // of showing.
        LoginPushUtil.noticePush(game, start + 2 * 3600 * 1000 + 1, notice);
        waitUntil(() -> got.size() == 2);
        // An empty title makes the notice pass even inside the window.
        server.settings.put("notice.title", "");
        LoginPushUtil.noticePush(game, start, notice);
        waitUntil(() -> got.size() == 3);
        assertEquals(Arrays.asList("7200000 停服维护 维护中 false", "pass", "pass"), got);

        got.clear();
        SPConfigUtil.setAccessToken(game, token("pusher01"));
        server.settings.put("push.realname", "1");
        server.settings.put("push.realname.allow_close", "0");
        ILoginPushCallback push = new ILoginPushCallback() {
            public void showPushView(boolean allowClose) { got.add("show " + allowClose); }
            public void pass() { got.add("pass"); }
        };
        // With push.realname 1 and allow_close 0, the real-name push shows a view that cannot be
        // closed. The mobile push then passes.
        LoginPushUtil.realNamePush(game, push);
        waitUntil(() -> got.size() == 1);
        LoginPushUtil.mobilePush(game, push);
        waitUntil(() -> got.size() == 2);
        RealNameSwitch.getInstance().setRealName(true);
        LoginPushUtil.realNamePush(game, push);
        // The third entry is checked without waiting: a player already marked real-name gets pass
        // from the call itself.
        assertEquals(Arrays.asList("show false", "pass", "pass"), got);

        got.clear();
        RealNameSwitch.getInstance().setRealName(false);
        StandInServer.Account account = server.account("pusher01");
        account.onlineSeconds = 60;
        ReportBean.getInstance().setUid(account.userId);
        server.settings.put("popup.mode", "Force");
        server.settings.put("popup.active_time", "2022-01-01 00:00:00");
        server.settings.put("popup.blocking_time", "1");
        long now = System.currentTimeMillis();
        // Registered in 2021, before the 2022 active time, this player gets no callback. The
        // account's own register time leads to the second callback.
        LoginPushUtil.pushConfig(game, now, "2021-06-01 08:00:00", () -> got.add("old user"));
        LoginPushUtil.pushConfig(game, now, account.registerTime, () -> got.add("time is up"));
        waitUntil(() -> !got.isEmpty());
        // Idling a little longer gives a late callback for the first call time to arrive before
        // the list is checked.
        idleFor(100);
        assertEquals(Arrays.asList("time is up"), got);
        server.settings.put("popup.user_condition", "AllUser");
        server.settings.put("popup.active_time", "2099-01-01 00:00:00");
        LoginPushUtil.pushConfig(game, now, account.registerTime, () -> got.add("not active yet"));
        // Requests finish before the check. With the active time in 2099, AllUser still adds
        // nothing.
        finishRequests();
        assertEquals(Arrays.asList("time is up"), got);
        // With these arguments the Force rule runs no callback, so the list stays at one entry.
        RulesManager.getInstance().invoke("Force", true, 59, 60 * 1000, () -> got.add("early"));
        assertEquals(1, got.size());
    }

    @Test
    public void realNameForceAndOptionalTimings() throws Exception {
        Activity game = initGame();
        SPConfigUtil.setAccessToken(game, token("fcm01"));
        CSGameSDK.isLogined = true;
        // With forcing on, the dialog opens at once, cannot be cancelled, and holds the chain
        // until it is dismissed.
        server.settings.put("realname.force", "1");
        boolean[] now = intercept(game);
        waitUntil(() -> "FcmRealnameDialog".equals(topDialogName()));
        assertFalse(now[0]);
        assertFalse(shadowOf(topDialog()).isCancelable());
        dismissTop();
        assertTrue(now[0]);

        // first_time_force 2 lets the chain go on at once. The dialog appears only at 120 seconds:
        // nothing at 119, and a non-cancelable dialog one second later.
        server.settings.put("realname.first_time_force", "2");
        boolean[] later = intercept(game);
        waitUntil(() -> later[0]);
        advance(Duration.ofSeconds(119));
        assertEquals("", topDialogName());
        advance(Duration.ofSeconds(1));
        assertFalse(shadowOf(topDialog()).isCancelable());
        dismissTop();

        server.settings.put("realname.force", "0");
        server.settings.put("realname.optional", "1");
        server.settings.put("realname.first_time_optional", "1");
        server.settings.put("realname.repeat_popup_time", "5");
        server.settings.put("realname.repeat_popup_time_daily", "3");
        server.settings.put("realname.interval_time", "10");
        // first_time_optional 1 puts the first optional dialog at 1 minute, and interval_time 10
        // puts the next ones 10 minutes apart. The daily cap of 3 ends the run after three
        // cancelable dialogs. Another 30 minutes shows none, and the server has counted three
        // popups.
        boolean[] optional = intercept(game);
        waitUntil(() -> optional[0]);
        for (Duration wait : new Duration[]{Duration.ofMinutes(1), Duration.ofMinutes(10), Duration.ofMinutes(10)}) {
            // One second short of each wait nothing is shown, so each dialog must open exactly
            // when its wait runs out.
            advance(wait.minusSeconds(1));
            assertEquals("", topDialogName());
            advance(Duration.ofSeconds(1));
            assertTrue(shadowOf(topDialog()).isCancelable());
            dismissTop();
        }
        advance(Duration.ofMinutes(30));
        assertEquals("", topDialogName());
        waitUntil(() -> kept("/user/countPopupTime") == 3);

        // A daily cap of 0 lets no optional dialog open within 30 minutes.
        server.settings.put("realname.repeat_popup_time_daily", "0");
        boolean[] none = intercept(game);
        waitUntil(() -> none[0]);
        advance(Duration.ofMinutes(30));
        assertEquals("", topDialogName());
    }

    @Test
    public void emulatorAsksTheServerForItsLimits() throws Exception {
        Activity game = initGame();
        // login_limit 1 gives true for login, and reg_limit 0 gives false for registration.
        server.settings.put("emulator.login_limit", "1");
        server.settings.put("emulator.reg_limit", "0");
        EmulatorDetector.isLoginLimited(game, limited -> got.add("login " + limited));
        waitUntil(() -> got.size() == 1);
        EmulatorDetector.isRegisterLimited(game, limited -> got.add("register " + limited));
        waitUntil(() -> got.size() == 2);
        assertEquals(Arrays.asList("login true", "register false"), got);
    }

    @Test
    public void refusedOrOddAnswersStillReachTheCaller() throws Exception {
        Activity game = initGame();
        // A refusing answer with code 0 still reaches every caller: login false, registration
        // true, and both pay limits false.
        answering("{\"code\":0,\"msg\":\"维护中\"}");
        EmulatorDetector.isLoginLimited(game, limited -> got.add("login " + limited));
        waitUntil(() -> got.size() == 1);
        EmulatorDetector.isRegisterLimited(game, limited -> got.add("register " + limited));
        waitUntil(() -> got.size() == 2);
        PayUtil.payLimit(game, "6", (once, month) -> got.add("pay " + once + " " + month));
        waitUntil(() -> got.size() == 3);
        // With code 1 but a string as data, the protocol switch reports off.
        answering("{\"code\":1,\"data\":\"维护中\"}");
        SwitchController.userProtocol(game, (on, user, privacy, version) -> got.add("protocol " + on));
        waitUntil(() -> got.size() == 4);
        assertEquals(Arrays.asList("login false", "register true", "pay false false", "protocol false"), got);
    }

    @Test(timeout = 30000)
    public void emulatorCommandWithALongOutputEnds() throws Exception {
        // checkFileByCommond is private, so it is reached by reflection with a command and a text
        // to look for.
        Method check = EmulatorDetector.class.getDeclaredMethod("checkFileByCommond", String.class, String.class);
        check.setAccessible(true);
        // The output of seq 100000 holds 99999, so true is expected. The 30-second timeout fails
        // the test if reading this long output never ends.
        assertEquals(true, check.invoke(null, "seq 100000", "99999"));
    }

    @Test
    public void phoneIsNeverLimited() throws Exception {
        Activity game = initGame();
        // A camera flash and this Bluetooth name make the device read as a phone. The login-limit
        // callback has run with false before the assert, without any wait.
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        BluetoothAdapter.getDefaultAdapter().setName("Mate 40");
        server.settings.put("emulator.login_limit", "1");
        EmulatorDetector.isLoginLimited(game, limited -> got.add("login " + limited));
        assertEquals(Arrays.asList("login false"), got);
    }

    @Test
    public void reportedOrderTotalsExpireAfterToday() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkReportOrderUtil.saveOrderIdAndAmount(app, "R1", "6.99");
        SdkReportOrderUtil.saveOrderIdAndAmount(app, "R1", "6.99");
        SdkReportOrderUtil.saveOrderIdAndAmount(app, "R2", "30");
        SdkReportOrderUtil.saveIgnoredOrderId(app, "R3");
        // The expected 42 equals 6 + 6 + 30. Each save counts, the repeated R1 included, with 6.99
        // cut to 6. The ignored R3 adds nothing.
        assertEquals(42, SdkReportOrderUtil.getOrderTotalAmount(app));
        assertTrue(SdkReportOrderUtil.checkOrderId(app, "R1"));
        // R3 was saved only as ignored, so it is not found among the reported orders.
        assertFalse(SdkReportOrderUtil.checkOrderId(app, "R3"));
        SdkReportOrderUtil.clearExpireOrder(app);
        // Clearing on the day of saving keeps the total.
        assertEquals(42, SdkReportOrderUtil.getOrderTotalAmount(app));

        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        SharedPreferences store = app.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // Moving save_time back a day makes the next clear treat the saved orders as expired.
        // commit writes synchronously, so the clear reads the new time.
        store.edit().putLong("save_time", yesterday).commit();
        SdkReportOrderUtil.clearExpireOrder(app);
        assertEquals(0, SdkReportOrderUtil.getOrderTotalAmount(app));
        assertFalse(SdkReportOrderUtil.checkOrderId(app, "R1"));
        // Expired reported orders are removed, but the ignored id R3 is still found after the
        // clear.
        assertTrue(SdkReportOrderUtil.checkIgnoredOrderId(app, "R3"));
        assertTrue(SdkReportOrderUtil.isToday(System.currentTimeMillis()));
        assertFalse(SdkReportOrderUtil.isToday(yesterday));
        assertFalse(SdkReportOrderUtil.isToday(System.currentTimeMillis() - 366 * 24 * 3600 * 1000L));
    }

    @Test
    public void dateTimeParsingAndToday() {
        DateTimeUtil util = DateTimeUtil.INSTANCE;
        long noon = util.dateStrToStamp("2030-05-01 12:30:15");
        assertEquals("2030-05-01 12:30:15", util.stampToDateStr(noon));
        assertEquals("2030-05-01 12:30", util.stampToDateStr(noon, DateTimeUtil.DATE_PATTERN_MM));
        // DATE_PATTERN_MM has no seconds, so 12:30 parses to a stamp 15 seconds before 12:30:15.
        assertEquals(noon - 15 * 1000, util.dateStrToStamp("2030-05-01 12:30", DateTimeUtil.DATE_PATTERN_MM));
        long now = System.currentTimeMillis();
        assertTrue(util.isToday(util.stampToDateStr(now)));
        assertTrue(util.isToday("not a date"));
        assertFalse(util.isToday(now - 24 * 3600 * 1000L));
        assertFalse(util.isToday(util.stampToDateStr(now - 365 * 24 * 3600 * 1000L)));
    }

    @Test
    public void loginParamsFollowTheLoginWay() throws Exception {
        Activity game = initGame();
        GameParams params = CSGameSDK.mGameParams;
        List<String> tokenLogins = new ArrayList<>();
        LoginParamsUtils.ILoginParamsListener listener = () -> tokenLogins.add("token");

        // With the flag true the map carries mobile and captcha code, and no username.
        Map<String, Object> code = LoginParamsUtils.buildLoginParams(game, params, true, "13800138000", "123456", listener);
        assertEquals("13800138000", code.get("mobile"));
        assertEquals("123456", code.get("captcha_code"));
        assertFalse(code.containsKey("username"));

        CommonUtil.saveMobileLoginAccount("13800138000", "", Constant.MOBILE_LOGIN_FILE, "mobile", "tok-1");
        SPConfigUtil.setAutoLogin(game, true);
        SPConfigUtil.setFirstLogin(game, false);
        // With a saved mobile account token, auto login on, not a first login and a blank
        // password, the map carries only the token, and the listener runs once.
        Map<String, Object> token = LoginParamsUtils.buildLoginParams(game, params, false, "13800138000", "", listener);
        assertEquals("tok-1", token.get("access_token"));
        assertFalse(token.containsKey("username") || token.containsKey("password"));
        assertEquals(Arrays.asList("token"), tokenLogins);

        // A password gives an account login: username, password, the game id and the emulator
        // flag.
        Map<String, Object> account = LoginParamsUtils.buildLoginParams(game, params, false, "13800138000", "pw", listener);
        assertEquals("13800138000", account.get("username"));
        assertEquals("pw", account.get("password"));
        assertEquals("1001", account.get("game_id"));
        assertEquals(1, account.get("is_emulator"));
        SPConfigUtil.setAutoLogin(game, false);
        // With auto login off, a blank password is sent as an empty string and the token listener
        // is not called again.
        assertEquals("", LoginParamsUtils.buildLoginParams(game, params, false, "13800138000", "", listener).get("password"));
        assertEquals(1, tokenLogins.size());

        // Without GameParams the game id and referer are left out.
        Map<String, Object> bare = LoginParamsUtils.buildLoginParams(game, null, false, "player", "pw", listener);
        assertFalse(bare.containsKey("game_id") || bare.containsKey("referer"));
        assertEquals("wx-code", LoginParamsUtils.buildWxAuthLoginParams(game, "wx-code", params).get("code"));
    }

    /**
     * Runs a RealNameInterceptor; the flag turns true when it lets the chain go on.
     */
    private static boolean[] intercept(Context context) {
        // A one-element array lets the chain lambda set a flag that the caller keeps reading
        // afterwards.
        boolean[] proceeded = new boolean[1];
        new RealNameInterceptor(context).intercept(() -> proceeded[0] = true);
        return proceeded;
    }

    private static void advance(Duration time) {
        // Runs the main looper's tasks that fall due within this span, moving Robolectric's clock
        // forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void dismissTop() {
        topDialog().dismiss();
        // Idling after dismiss runs what the dismissal posted. realNameForceAndOptionalTimings
        // depends on this to see the chain go on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tips() {
        return ((TextView) view(topDialog(), "tv_tips")).getText().toString();
    }

    private static int kept(String path) {
        int count = 0;
        for (Map<String, String> body : server.kept) {
            // Each body the server kept carries its request path under _path. Only exact matches
            // are counted.
            count += path.equals(body.get("_path")) ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends the SDK's requests, until the test ends, to a server that gives each of them this answer.
     */
    private void answering(String body) throws Exception {
        if (other != null) {
            other.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // Every path gets the same body with status 200 and its exact UTF-8 length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // The SDK is pointed at this server through the csgamesdk.server property, which
        // restoreSettings resets after the test.
        System.setProperty("csgamesdk.server", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    private static long stamp(String time) throws Exception {
        // The text is parsed in the JVM's default time zone, with no lenient-format options.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static void paid(String user, String orderId, String money) {
        StandInServer.Order order = new StandInServer.Order();
        order.orderId = orderId;
        order.username = user;
        order.payMoney = money;
        order.paid = true;
        server.orders.put(orderId, order);
    }

    /**
     * Registers the account and returns an access token the stand-in issued for it.
     */
    private static String token(String user) throws Exception {
        register(user, "secret1");
        // The login request URL goes through HttpUtil.resolveUrl. The token is read from
        // data.access_token in the JSON answer.
        URL login = new URL(HttpUtil.resolveUrl("http://x/user/login?username=" + user + "&password=secret1"));
        return JSON.parseObject(new String(login.openStream().readAllBytes(), "UTF-8"))
                .getJSONObject("data").getString("access_token");
    }
}
