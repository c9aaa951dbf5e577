/*
 * Drives a game through CSGameSDK after login: logout, payment through the pay web page, role
 * submission, the quit dialog, and onResume and onDestroy. login agrees to the privacy dialog,
 * fills in LoginDialog and returns the user data the game callback received. payInfo and role
 * build the inputs passed to doPay and submitRoleInfo. The pay page's JavaScript interface CSImpl
 * is called directly. closePayPage answers the page's order-id query, which starts the SDK's order
 * check. payListener writes each pay callback into payEvents in order, so tests can assert the
 * whole sequence.
 */
package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.IPayListener;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.standin.StandInServer;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's calls after login: logout, pay, role submission, quit and the activity lifecycle.
 */
public class GameSessionTest extends SdkTestBase {
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> payEvents = new ArrayList<>();
    /**
     * Each callback adds one line: "status" with its code and order, "success" with its order, or
     * "failure".
     */
    private final IPayListener payListener = new IPayListener() {
        public void onPayOrderStatus(int code, String orderNo) {
            payEvents.add("status " + code + " " + orderNo);
        }

        public void onPaySuccess(String orderNo) {
            payEvents.add("success " + orderNo);
        }

        public void onPayFailure() {
            payEvents.add("failure");
        }
    };

    /**
     * Registers the user on the stand-in and logs in through the protocol dialog and LoginDialog.
     */
    private static LoginResponse.LoginResponseData login(Activity activity, String user) throws Exception {
        // The one-slot array lets the anonymous callback store the response, because captured
        // locals must be effectively final.
        final LoginResponse[] got = new LoginResponse[1];
        CSGameSDK.defaultSDK().login(activity, new CSCallback<LoginResponse>() {
            public void onSuccess(int code, LoginResponse data) {
                got[0] = data;
            }

            public void onFailure() {
            }
        });
        // Agreeing in the privacy dialog is what brings up LoginDialog.
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_agree");
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        Dialog dialog = topDialog();
        ((EditText) view(dialog, "et_account")).setText(user);
        ((EditText) view(dialog, "et_password")).setText("secret1");
        click(dialog, "btn_login");
        // After the game callback fires, the extra idle lets the after-login work settle before
        // the caller goes on.
        waitUntil(() -> got[0] != null);
        idleFor(500);
        return got[0].getData();
    }

    private static Activity loggedIn(String user) throws Exception {
        // The account is created on the server with secret1, the password that login types.
        register(user, "secret1");
        Activity activity = initGame();
        login(activity, user);
        return activity;
    }

    private static CSGamePayInfo payInfo(LoginResponse.LoginResponseData user) {
        CSGamePayInfo info = new CSGamePayInfo();
        info.setTotal_fee("6");
        info.setBody("月卡");
        // A null user gives username someone and id 1, for the calls where these values are not
        // checked.
        info.setUsername(user == null ? "someone" : user.getUsername());
        info.setUserId(user == null ? "1" : user.getUser_id());
        info.setServer("s1");
        info.setServer_name("一区");
        info.setGameID("1001");
        info.setRoleName("剑客");
        info.setExtra_info("cp=7&x=y");
        return info;
    }

    private static PlayerInfo role(String serverId, PlayerInfo.TYPE type) {
        PlayerInfo info = new PlayerInfo.Builder().setServerId(serverId).setServerName("一区").setRoleId("r9")
                .setRoleName("剑客").setRoleLevel("3").create();
        info.setType(type);
        return info;
    }

    /**
     * The shadow of the SDK's web view keeps the loaded URLs, the evaluated scripts and their
     * callbacks, and the registered JavaScript interfaces.
     */
    private static ShadowWebView payPage() {
        return shadowOf(CSGameSDK.defaultSDK().getWebView());
    }

    /**
     * The page closes and answers window.getOrderId() with this order id.
     */
    private static void closePayPage(String orderId) throws Exception {
        ((JSApiImpl) payPage().getJavascriptInterface("CSImpl")).closePay();
        // closePay makes the SDK evaluate window.getOrderId(). The idle lets that happen before
        // the script and its callback are read.
        idleFor(100);
        assertEquals("javascript:window.getOrderId()", payPage().getLastEvaluatedJavascript());
        // The value is passed as a JSON string, in quotes, as a WebView hands back a script
        // result.
        payPage().getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + orderId + "\"");
    }

    @Test
    public void logoutRunsTheGameListener() throws Exception {
        // Logout before login only shows a toast. The logout listener is set later, after login.
        register("quitter", "secret1");
        Activity activity = initGame();
        CSGameSDK.defaultSDK().logout(activity);
        assertEquals("未登录", toast());

        login(activity, "quitter");
        final int[] logouts = new int[1];
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> logouts[0]++);
        // After login, onResume adds the float ball to the activity, and logout removes it again.
        CSGameSDK.defaultSDK().onResume(activity);
        int ball = ResourceUtil.getId(activity, "iv_float_ball");
        assertNotNull(activity.findViewById(ball));
        CSGameSDK.defaultSDK().logout(activity);
        // The idle lets the logout listener run before it is counted.
        idleFor(100);
        assertEquals(1, logouts[0]);
        assertFalse(CSGameSDK.isLogined);
        assertNull(activity.findViewById(ball));
    }

    @Test
    public void payIsRefusedBeforeLoginAndForAMinor() throws Exception {
        register("kid01", "secret1");
        // The account gets a real name and age 15. After login, pay is refused with a toast and no
        // PaymentDialog opens.
        server.account("kid01").realName = "李小明";
        server.account("kid01").age = 15;
        Activity activity = initGame();
        // Before login, doPay stops at the login check with a toast.
        CSGameSDK.defaultSDK().doPay(activity, payInfo(null), payListener);
        assertEquals("尚未登录", toast());

        LoginResponse.LoginResponseData kid = login(activity, "kid01");
        CSGameSDK.defaultSDK().doPay(activity, payInfo(kid), payListener);
        assertEquals("未成年人禁止充值！", toast());
        assertFalse(ShowingDialogs.getInstance().containsDialog("PaymentDialog"));
    }

    @Test
    public void payPageReportsStatusAndTheOrderIsChecked() throws Exception {
        register("payer01", "secret1");
        Activity activity = initGame();
        LoginResponse.LoginResponseData user = login(activity, "payer01");
        CSGameSDK.defaultSDK().doPay(activity, payInfo(user), payListener);
        assertEquals("PaymentDialog", topDialogName());
        // The pay URL carries the logged-in user, the amount, game, goods, server and role name as
        // query parameters.
        Uri url = Uri.parse(payPage().getLastLoadedUrl());
        assertEquals(user.getUser_id(), url.getQueryParameter("user_id"));
        assertEquals("payer01", url.getQueryParameter("username"));
        assertEquals("6", url.getQueryParameter("amount"));
        assertEquals("1001", url.getQueryParameter("gid"));
        assertEquals("月卡", url.getQueryParameter("goods_name"));
        assertEquals("s1", url.getQueryParameter("_sid"));
        assertEquals("一区", url.getQueryParameter("_server_name"));
        assertEquals("剑客", url.getQueryParameter("game_role"));
        // getQueryParameter already decodes once. Decoding again leaves a plain cp=7&x=y
        // unchanged, so this check holds whether the value was encoded once or twice.
        assertEquals("cp=7&x=y", URLDecoder.decode(url.getQueryParameter("extra_info"), "UTF-8"));

        ((JSApiImpl) payPage().getJavascriptInterface("CSImpl")).payStatus(0, "", "{\"order_id\":\"P1\"}");
        assertEquals("[status 0 P1]", payEvents.toString());
        payEvents.clear();
        // Nothing marks P1 paid: the SDK asks again a few times before it gives up.
        closePayPage("P1");
        // No callback arrives within 1 s because the checks wait for the clock. Moving the clock
        // lets them run until the SDK calls onPayFailure, and the extra idle shows that no second
        // callback follows.
        idleFor(1000);
        assertTrue(payEvents.isEmpty());
        waitMovingClock(() -> !payEvents.isEmpty());
        idleFor(300);
        assertEquals("[failure]", payEvents.toString());

        // P2 is stored on the server as paid for payer01 before the page closes, so the check
        // finds it and onPaySuccess gets P2.
        StandInServer.Order paid = new StandInServer.Order();
        paid.orderId = "P2";
        paid.username = "payer01";
        paid.payMoney = "6";
        paid.paid = true;
        server.orders.put("P2", paid);
        payEvents.clear();
        CSGameSDK.defaultSDK().doPay(activity, payInfo(user), payListener);
        closePayPage("P2");
        waitUntil(() -> !payEvents.isEmpty());
        assertEquals("[success P2]", payEvents.toString());
    }

    @Test
    public void submittedRoleIsReportedAndUsedForPay() throws Exception {
        Activity activity = loggedIn("roler01");
        // An empty server id is refused with a toast, and no create_role report arrives.
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role("", PlayerInfo.TYPE.CREATE_ROLE));
        assertEquals("区服ID不能为空", toast());
        idleFor(300);
        assertNull(lastReport("create_role"));

        CSGameSDK.defaultSDK().submitRoleInfo(activity, role("s9", PlayerInfo.TYPE.CREATE_ROLE));
        waitUntil(() -> lastReport("create_role") != null);
        Map<String, String> created = lastReport("create_role");
        assertEquals("s9", created.get("game_sid"));
        assertEquals("r9", created.get("roleid"));
        // Role level 3 is sent inside the JSON in extra, under game_levelup.
        assertTrue(created.get("extra").contains("\"game_levelup\":\"3\""));
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role("s9", PlayerInfo.TYPE.ENTER_SERVER));
        waitUntil(() -> lastReport("game_enter") != null);
        assertEquals("剑客", lastReport("game_enter").get("rolename"));

        CSGameSDK.defaultSDK().doPay(activity, payInfo(null), payListener);
        // payInfo sets no role id, so r9 comes from the submitted role.
        assertEquals("r9", Uri.parse(payPage().getLastLoadedUrl()).getQueryParameter("role_id"));
    }

    @Test
    public void quitDialogAnswersTheGame() throws Exception {
        Activity activity = initGame();
        final List<String> answers = new ArrayList<>();
        CSCallback<String> callback = new CSCallback<String>() {
            public void onSuccess(int code, String data) {
                answers.add("quit " + code);
            }

            public void onFailure() {
                answers.add("stay");
            }
        };
        // Confirming gives onSuccess with code 200 and sends a click_exit_confirm report.
        // Cancelling and pressing back each give onFailure.
        CSGameSDK.defaultSDK().quit(activity, callback);
        click(ShadowDialog.getLatestDialog(), "tv_quit");
        assertEquals("[quit 200]", answers.toString());
        waitUntil(() -> lastReport("click_exit_confirm") != null);

        CSGameSDK.defaultSDK().quit(activity, callback);
        click(ShadowDialog.getLatestDialog(), "tv_cancel");
        CSGameSDK.defaultSDK().quit(activity, callback);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("[quit 200, stay, stay]", answers.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resumeAndDestroyFollowTheLogin() throws Exception {
        // The ad lists and AppLog.config are cleared so that anything logging in and resuming
        // starts there would show.
        GDTAction.actions.clear();
        BaiduAction.actions.clear();
        AppLog.config = null;
        Activity activity = loggedIn("player01");
        CSGameSDK.defaultSDK().doPay(activity, payInfo(null), payListener);
        assertEquals("PaymentDialog", topDialogName());
        // onResume dismisses the open PaymentDialog, leaving no top dialog, and shows the float
        // ball.
        CSGameSDK.defaultSDK().onResume(activity);
        assertEquals("", topDialogName());
        int ball = ResourceUtil.getId(activity, "iv_float_ball");
        assertNotNull(activity.findViewById(ball));
        // The example configures no ad ids, so no ad SDK is started or told anything.
        assertNull(AppLog.config);
        assertTrue(GDTAction.actions.isEmpty());
        assertTrue(BaiduAction.actions.isEmpty());

        // onDestroy removes the float ball and clears the login flag.
        CSGameSDK.defaultSDK().onDestroy(activity);
        assertNull(activity.findViewById(ball));
        assertFalse(CSGameSDK.isLogined);
    }
}
