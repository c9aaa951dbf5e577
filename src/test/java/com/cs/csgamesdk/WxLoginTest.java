/*
 * Runs the SDK's login under Robolectric with the loginWays property set to 2, and checks the
 * WeChat path from the login call to the game's success callback. The class-level hooks set that
 * property before the first test and clear the extra properties after the last one, so every test
 * here shares the setting. A login call makes the SDK start an activity. weChatAnswer picks out
 * the started intent aimed at WXEntryActivity, and building that activity with the intent hands
 * the authorisation back to the SDK, which then reports to a LoginRecorder.
 */
package com.cs.csgamesdk;

import android.app.Activity;
import android.content.Intent;

import com.cs.csgamesdk.demo.wxapi.WXEntryActivity;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game as configured for WeChat login: its sdk.properties read with loginWays=2.
 */
public class WxLoginTest extends SdkTestBase {

    @BeforeClass
    public static void weChatLoginWay() {
        SdkPropertiesShadow.EXTRA.setProperty("loginWays", "2");
    }

    @AfterClass
    public static void defaultLoginWay() {
        // Clearing EXTRA drops every extra property, not just loginWays, so later test classes
        // read the defaults.
        SdkPropertiesShadow.EXTRA.clear();
    }

    /**
     * The WeChat stand-in's answer among the activities started since the last call, or null.
     */
    private static Intent weChatAnswer() {
        Intent intent;
        // getNextStartedActivity removes each intent it returns. Intents for other activities are
        // therefore thrown away, and a later call sees only activities started after this one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && WXEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void weChatAuthCodeLogsInAndTheTokenLogsInNextTime() throws Exception {
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(initGame(), game);
        Intent[] answer = new Intent[1];
        // A lambda can only write through an array element, because captured locals must be
        // effectively final. Polling stops once the WXEntryActivity intent has been started.
        waitUntil(() -> (answer[0] = weChatAnswer()) != null);
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).create();
        waitUntil(() -> game.successes.size() == 1);
        // The expected name is "wx_" followed by the OPEN_ID constant from WXAPIFactory, as built
        // by the test classpath.
        String userName = "wx_" + WXAPIFactory.OPEN_ID;
        assertEquals(userName, game.successes.get(0).getData().getUsername());
        assertTrue(CSGameSDK.isLogined);

        // the game starts again; the preferences stay
        finishRequests();
        // Pending requests finish before the reset, so none from the first login is still running
        // when the SDK starts over.
        resetSdk();
        CSGameSDK.defaultSDK().login(initGame(), game);
        waitUntil(() -> game.successes.size() == 2);
        assertEquals(userName, game.successes.get(1).getData().getUsername());
        // No WXEntryActivity intent appears on the second login, so the saved preferences alone
        // logged the player in.
        assertNull(weChatAnswer());
    }

    @Test
    public void refusedTokenAsksWeChatForANewAuthorisation() throws Exception {
        Activity activity = initGame();
        // With auto login on and this token saved, login tries the token first. The test then
        // expects a WeChat request and a success under the WeChat user name.
        SPConfigUtil.setAccessToken(activity, "refused");
        SPConfigUtil.setAutoLogin(activity, true);
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(activity, game);
        Intent[] answer = new Intent[1];
        waitUntil(() -> (answer[0] = weChatAnswer()) != null);
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).create();
        waitUntil(() -> game.successes.size() == 1);
        assertEquals("wx_" + WXAPIFactory.OPEN_ID, game.successes.get(0).getData().getUsername());
    }

    @Test
    public void emulatorLimitStopsWeChatLogin() throws Exception {
        // With this server setting, login is expected to stop with the toast below, no WeChat
        // request and no success.
        server.settings.put("emulator.login_limit", "1");
        LoginRecorder game = new LoginRecorder();
        CSGameSDK.defaultSDK().login(initGame(), game);
        waitUntil(() -> "70054 登录失败，请联系客服...".equals(toast()));
        finishRequests();
        assertNull(weChatAnswer());
        assertFalse(CSGameSDK.isLogined);
        assertEquals(0, game.successes.size());
    }
}
