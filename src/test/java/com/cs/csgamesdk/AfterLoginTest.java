/*
 * Robolectric tests of the popups the login chain raises after a successful login, and of single
 * interceptors run on their own. Each test sets server.settings keys to choose which popups appear
 * and logs in through the SDK. It then waits for a named dialog to reach the top of ShowingDialogs
 * before tapping its views by resource name. finishRequests lets pending requests complete before
 * a test asserts that a later dialog never appeared.
 */
package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.interceptors.LoginChain;
import com.cs.csgamesdk.interceptors.afterlogin.MobilePushInterceptor;
import com.cs.csgamesdk.interceptors.afterlogin.RealNameInterceptor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.standin.StandInServer;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterLoginTest extends SdkTestBase {

    /**
     * Looks a dialog up by name anywhere in the ShowingDialogs registry, not only at the top.
     */
    private static boolean showing(String dialogName) {
        return ShowingDialogs.getInstance().containsDialog(dialogName);
    }

    /**
     * An 18-digit ID number of someone who turned the given age 100 days ago.
     */
    private static String idCardOfAge(int years) {
        // Going back 100 days past the birthday puts the holder past that birthday by a clear
        // margin while still under years + 1, so the computed age is exactly years. The result is
        // 6 fixed digits, the 8-digit yyyyMMdd birth date and 4 fixed digits, 18 in all.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        birth.add(Calendar.DAY_OF_MONTH, -100);
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0012";
    }

    /**
     * Runs the interceptor in a chain of its own; the flag turns true when it proceeds.
     */
    private static boolean[] runInChain(Interceptor interceptor) {
        // An array is used because the lambda cannot assign a local variable, and returning it
        // lets the caller poll the flag after asynchronous work.
        boolean[] proceeded = {false};
        // The lambda is the last link, so it runs only if the interceptor calls proceed on the
        // chain.
        new LoginChain(0, Arrays.asList(interceptor, chain -> proceeded[0] = true)).proceed();
        return proceeded;
    }

    /**
     * Fills in the forced real-name dialog that the login brought up.
     */
    private static void verifyRealName(String idCard) throws Exception {
        // The close icon must be hidden, which confirms the forced mode; the helper then waits for
        // the dialog to close after confirm.
        waitUntil(() -> "FcmRealnameDialog".equals(topDialogName()));
        Dialog dialog = topDialog();
        assertFalse(view(dialog, "iv_close").isShown());
        type(dialog, "et_account", "张三");
        type(dialog, "et_idcard", idCard);
        click(dialog, "btn_confirm");
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void nonClosableNoticeLogsOutAndClosableOneContinues() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The notice window runs from one hour before now to one hour after, so it is in effect at
        // login.
        long now = System.currentTimeMillis();
        server.settings.put("notice.title", "停服维护");
        server.settings.put("notice.content", "今晚十点停服维护");
        server.settings.put("notice.start_at", format.format(new Date(now - 3600_000)));
        server.settings.put("notice.end_at", format.format(new Date(now + 3600_000)));
        server.settings.put("notice.allow_close", "0");
        server.settings.put("push.mobile", "1");
        Activity activity = initGame();
        int[] logouts = {0};
        CSGameSDK.defaultSDK().setOnLogoutListener(() -> logouts[0]++);

        loginWithDialog(activity, "player81", "secret8", new LoginRecorder());
        waitUntil(() -> "NoticePushDialog".equals(topDialogName()));
        assertEquals("今晚十点停服维护", text(topDialog(), "tv_tips"));
        assertEquals("退出游戏", text(topDialog(), "btn_logout"));
        // With allow_close 0, tapping the button logs out: the listener fires once, isLogined
        // turns false, and after requests finish the phone prompt from push.mobile has still not
        // shown, so the chain stopped.
        click(topDialog(), "btn_logout");
        waitUntil(() -> logouts[0] == 1);
        assertFalse(CSGameSDK.isLogined);
        finishRequests();
        assertFalse(showing("AccountBindDialog"));

        // With allow_close 1 the same button only dismisses the notice: the chain moves on to the
        // phone prompt, the player stays logged in and the logout count is still 1.
        server.settings.put("notice.allow_close", "1");
        loginWithDialog(activity, "player82", "secret8", new LoginRecorder());
        waitUntil(() -> "NoticePushDialog".equals(topDialogName()));
        click(topDialog(), "btn_logout");
        waitUntil(() -> "AccountBindDialog".equals(topDialogName()));
        assertTrue(CSGameSDK.isLogined);
        assertEquals(1, logouts[0]);
    }

    @Test
    public void forcedRealNameSetsAgeAndChildStateAndBlocksAMinor() throws Exception {
        server.settings.put("realname.force", "1");
        server.settings.put("push.mobile", "1");
        Activity activity = initGame();
        loginWithDialog(activity, "player83", "secret8", new LoginRecorder());
        // the 15-digit form of the adult's ID: its two-digit year is read as 19xx
        String idCard = idCardOfAge(30).substring(0, 6) + idCardOfAge(30).substring(8, 14) + "001";
        // idCardOfAge(30) gives 18 characters, and characters 8 to 13 are yyMMdd, so 6 prefix
        // digits, 6 date digits and 3 more make 15.
        verifyRealName(idCard);
        waitUntil(() -> "AccountBindDialog".equals(topDialogName()));
        // The adult must come out as age 30 and not a child, and the server must store the typed
        // name and the ID exactly as entered.
        assertEquals(30, RealNameSwitch.getInstance().getAge());
        assertFalse(RealNameSwitch.getInstance().isChild());
        assertEquals("张三", server.account("player83").realName);
        assertEquals(idCard, server.account("player83").idCard);

        // Closes the phone prompt and logs out, so the next login runs the chain again for a fresh
        // account.
        click(topDialog(), "iv_close");
        CSGameSDK.defaultSDK().logout(activity);
        waitUntil(() -> !CSGameSDK.isLogined);
        loginWithDialog(activity, "player84", "secret8", new LoginRecorder());
        // A 12-year-old's ID leads to the minor notice instead of the phone prompt, and once
        // requests finish the phone prompt has still not shown.
        verifyRealName(idCardOfAge(12));
        waitUntil(() -> "NoticePushDialog".equals(topDialogName()));
        assertTrue(text(topDialog(), "tv_tips").startsWith("您的实名信息为未成年人"));
        assertEquals(12, RealNameSwitch.getInstance().getAge());
        assertTrue(RealNameSwitch.getInstance().isChild());
        finishRequests();
        assertFalse(showing("AccountBindDialog"));
    }

    @Test
    public void realNameGiftLinkShowsTheServersGift() throws Exception {
        server.settings.put("realname.force", "1");
        loginWithDialog(initGame(), "player85", "secret8", new LoginRecorder());
        waitUntil(() -> "FcmRealnameDialog".equals(topDialogName()));
        TextView bottom = view(topDialog(), "tv_fcm_bottom");
        Spanned links = (Spanned) bottom.getText();
        // The span is found at the first character of its label, and calling its onClick replaces
        // tapping the link text.
        int at = links.toString().indexOf("实名礼包详情");
        links.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(bottom);
        waitUntil(() -> "RealNameGiftDialog".equals(topDialogName()));
        // Both lines must match the gift text the server returns.
        assertEquals("礼包内容：元宝x100", text(topDialog(), "tv_content"));
        assertEquals("领取方式：实名认证后自动发放", text(topDialog(), "tv_way"));
    }

    @Test
    public void phoneBindingPushBindsWithTheSentCode() throws Exception {
        String phone = "13700001111";
        server.settings.put("push.mobile", "1");
        loginWithDialog(initGame(), "player85", "secret8", new LoginRecorder());
        waitUntil(() -> "AccountBindDialog".equals(topDialogName()));
        type(topDialog(), "et_phone", phone);
        click(topDialog(), "btn_next");
        waitUntil(() -> "SendCodeDialog".equals(topDialogName()));

        Dialog dialog = topDialog();
        click(dialog, "btn_get_code");
        waitUntil(() -> server.lastSms(phone) != null);
        String code = server.lastSms(phone);
        // The wrong code is chosen to differ from the sent one: if the SMS was 111111 the test
        // types 222222, otherwise 111111.
        type(dialog, "et_code", code.equals("111111") ? "222222" : "111111");
        click(dialog, "btn_bind");
        waitUntil(() -> "验证码错误".equals(toast()));
        // A rejected code keeps the dialog open for another try.
        assertTrue(dialog.isShowing());

        type(dialog, "et_code", code);
        click(dialog, "btn_bind");
        waitUntil(() -> "绑定成功".equals(toast()));
        // The right code closes the dialog and marks RealNameSwitch as bound, and the server
        // account records the number with its bound flag.
        assertFalse(dialog.isShowing());
        assertTrue(RealNameSwitch.getInstance().isBindPhone());
        StandInServer.Account account = server.account("player85");
        assertEquals(phone, account.mobile);
        assertTrue(account.bindPhone);
    }

    @Test
    public void closingTheClosablePhonePromptContinuesTheChain() throws Exception {
        Activity activity = initGame();
        loginWithDialog(activity, "player86", "secret8", new LoginRecorder());
        // push.mobile is switched on only after the login's own chain has finished, so the prompt
        // that follows comes from the interceptor run alone.
        finishRequests();
        server.settings.put("push.mobile", "1");
        boolean[] proceeded = runInChain(new MobilePushInterceptor(activity));
        waitUntil(() -> "AccountBindDialog".equals(topDialogName()));
        // Closing the closable prompt must still let the chain proceed.
        click(topDialog(), "iv_close");
        waitUntil(() -> proceeded[0]);
    }

    @Test
    public void optionalRealNameOverAnotherContinuesAndLogoutDropsDelayedPopups() throws Exception {
        // Real name is optional here, with a daily repeat popup. While the first real-name dialog
        // is still up, a second interceptor run must proceed instead of blocking.
        server.settings.put("realname.optional", "1");
        server.settings.put("realname.repeat_popup_time_daily", "1");
        Activity activity = initGame();
        loginWithDialog(activity, "player87", "secret8", new LoginRecorder());
        waitUntil(() -> "FcmRealnameDialog".equals(topDialogName()));
        boolean[] proceeded = runInChain(new RealNameInterceptor(activity));
        waitUntil(() -> proceeded[0]);

        // Clears all dialogs, then switches to a forced first-time real name so the interceptor
        // schedules its popup again.
        ShowingDialogs.getInstance().dismissDialogs();
        server.settings.put("realname.optional", "0");
        server.settings.put("realname.force", "1");
        server.settings.put("realname.first_time_force", "1");
        runInChain(new RealNameInterceptor(activity));
        finishRequests();
        CSGameSDK.defaultSDK().logout(activity);
        waitUntil(() -> !CSGameSDK.isLogined);
        // Runs two minutes of main-looper work after logout; a real-name popup posted for later
        // must not appear once the player is logged out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(showing("FcmRealnameDialog"));
    }
}
