/*
 * Covers the ways CSGameSDK.login can end: account and password after agreeing to the privacy
 * dialog, refusing it, one-key registration, phone login with an SMS code, and a silent login at
 * the next start. Each test starts from initGame and steps through the dialogs it finds by the
 * name of the top dialog in ShowingDialogs. It then checks the result through LoginRecorder
 * successes, CSGameSDK.isLogined, toasts and the server's accounts. The protocol version saved
 * with SPConfigUtil.setProtocols decides whether the privacy dialog comes first.
 */
package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.widget.aaa.LoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginAfterChangedProtocolReachesGameAndAfterLoginChecks() throws Exception {
        register("player03", "secret3");
        // With push.mobile set to 1, the phone-binding dialog follows a successful login.
        server.settings.put("push.mobile", "1");
        Activity activity = initGame();
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(activity, game);
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_agree");
        waitUntil(() -> "LoginDialog".equals(topDialogName()));

        Dialog dialog = topDialog();
        type(dialog, "et_account", "player03");
        // A wrong password gives a toast, and the dialog stays open with no login.
        type(dialog, "et_password", "wrong33");
        click(dialog, "btn_login");
        waitUntil(() -> "密码错误".equals(toast()));
        assertTrue(dialog.isShowing());
        assertFalse(CSGameSDK.isLogined);

        type(dialog, "et_password", "secret3");
        click(dialog, "btn_login");
        waitUntil(() -> game.successes.size() == 1);
        assertEquals("player03", game.successes.get(0).getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        assertFalse(dialog.isShowing());
        // the phone-binding push is the last of the after-login checks
        waitUntil(() -> "AccountBindDialog".equals(topDialogName()));

        // A second login while logged in is refused with a toast. finishRequests makes sure no
        // late callback adds a second success.
        CSGameSDK.defaultSDK().login(activity, game);
        assertEquals("请勿重复登录", toast());
        finishRequests();
        assertEquals(1, game.successes.size());
    }

    @Test
    public void refusingChangedProtocolStopsLogin() throws Exception {
        Activity activity = initGame();
        // With version 0 saved, the privacy dialog shows. Refusing it leaves no dialog and no
        // login.
        SPConfigUtil.setProtocols(activity, "0");
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(activity, game);
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_refuse");
        finishRequests();
        assertEquals("", topDialogName());
        assertEquals(0, game.successes.size());
        assertFalse(CSGameSDK.isLogined);
    }

    @Test
    public void oneKeyRegistrationOnAPhoneRegistersSavesAndLogsIn() throws Exception {
        // The camera-flash feature and the Bluetooth name Phone set up the device for this phone
        // test. Login then opens RegisterDialog with an account and password already filled in.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        BluetoothAdapter.getDefaultAdapter().setName("Phone");
        Activity activity = initGame();
        SPConfigUtil.setProtocols(activity, "1");
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(activity, game);
        waitUntil(() -> "RegisterDialog".equals(topDialogName()));

        Dialog dialog = topDialog();
        click(dialog, "cb");
        String userName = text(dialog, "et_account");
        String password = text(dialog, "et_password");
        // An account that is a phone number is refused with a toast and never created on the
        // server.
        type(dialog, "et_account", "13800138000");
        click(dialog, "btn_register");
        assertEquals("手机号码请用验证码登录", toast());
        // RegisterDialog takes a new click only 3 s after the last one
        idleFor(3000);
        assertNull(server.account("13800138000"));

        // With the prefilled name, registration logs in. The password ends up both on the server
        // and in the last account saved under Constant.REGISTER_FILE.
        type(dialog, "et_account", userName);
        click(dialog, "btn_register");
        waitUntil(() -> game.successes.size() == 1);
        assertEquals(userName, game.successes.get(0).getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        assertEquals(password, server.account(userName).password);
        assertEquals(password, CommonUtil.getLastAccountFormGameid(Constant.REGISTER_FILE).getPassword());
    }

    @Test
    public void phoneLoginWithSentCodeNeedsTheAgreementTicked() throws Exception {
        String phone = "13912345678";
        Activity activity = initGame();
        SPConfigUtil.setProtocols(activity, "1");
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(activity, game);
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        click(topDialog(), "layout_mobile_login");
        waitUntil(() -> "MobileLoginDialog".equals(topDialogName()));

        Dialog dialog = topDialog();
        type(dialog, "et_mobile", phone);
        click(dialog, "btn_get_code");
        Button codeButton = view(dialog, "btn_get_code");
        // Waits until the server has an SMS for the number and the code button is disabled during
        // its countdown.
        waitUntil(() -> server.lastSms(phone) != null && !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒"));

        type(dialog, "et_common_code", server.lastSms(phone));
        // Without cb ticked, login is refused with the tips_agree text and the dialog stays open.
        click(dialog, "btn_login");
        assertEquals(ResourceUtil.getString(activity, "tips_agree"), toast());
        finishRequests();
        assertTrue(dialog.isShowing());
        assertEquals(0, game.successes.size());

        click(dialog, "cb");
        click(dialog, "btn_login");
        waitUntil(() -> game.successes.size() == 1);
        assertEquals(phone, game.successes.get(0).getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        assertFalse(dialog.isShowing());
        // A successful phone login leaves a saved login token for the number.
        assertFalse(MobileLoginUtils.getMobileLoginToken(phone).isEmpty());
    }

    @Test
    public void nextStartLogsInSilentlyWithLastSavedAccount() throws Exception {
        // The first start logs in through LoginDialog, which saves the account.
        loginWithDialog(initGame(), "player06", "secret6", new LoginRecorder());

        // the game starts again; the preferences stay
        finishRequests();
        // resetSdk clears the SDK's static state the way a restart would, while preferences stay.
        resetSdk();
        int shown = ShadowDialog.getShownDialogs().size();
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(initGame(), game);
        waitUntil(() -> game.successes.size() == 1);
        assertEquals("player06", game.successes.get(0).getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        // Only dialogs shown since this start are checked, so the LoginDialog from the first start
        // does not count.
        List<Dialog> shownSince = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(shownSince.stream().anyMatch(d -> d instanceof LoginDialog));

        // Once the server password changes, the saved login fails. LoginDialog comes back with the
        // wrong-password toast, and the success count stays at 1.
        server.account("player06").password = "changed6";
        finishRequests();
        resetSdk();
        CSGameSDK.defaultSDK().login(initGame(), game);
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        assertEquals("密码错误", toast());
        assertEquals(1, game.successes.size());
    }
}
