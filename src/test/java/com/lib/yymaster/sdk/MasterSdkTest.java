/*
 * Drives the example GameActivity and splash under Robolectric against the local test server, and
 * checks the SDK by the lines the game prints for its callbacks and by the requests the server
 * kept. Before each test listenToGame wraps System.out so every println starting with "[game] " is
 * also stored, without the prefix, in gameLines, and gameLine returns the last stored line with a
 * given prefix. restoreStdoutAndConfig undoes the wrapping and clears the sdk.properties lines a
 * test added. Tests that change config call sdkProperties before building the activity. Logins go
 * through the game's buttons and the privacy and login dialogs.
 */
package com.lib.yymaster.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.SdkPropertiesShadow;
import com.cs.csgamesdk.SdkTestBase;
import com.cs.csgamesdk.demo.DemoSplash;
import com.cs.csgamesdk.demo.GameActivity;
import com.cs.csgamesdk.demo.R;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.js.JSApiImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DecryptUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.standin.StandInServer;
import com.ralleren.master.entity.MasterSDKConfigInfo;
import com.ralleren.master.utils.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uSDK.SDKConfigs;
import uSDK.SDKInfo;
import uSDK.SDKType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel layer as the example game drives it: GameActivity's buttons, and the lines it prints for each
 * callback it gets.
 */
public class MasterSdkTest extends SdkTestBase {
    /**
     * Lines the game printed with the "[game] " prefix, stored without it and in print order;
     * copy-on-write so gameLine can iterate while another thread appends.
     */
    private final List<String> gameLines = new CopyOnWriteArrayList<>();
    /**
     * The System.out in place before the test, kept so every line still reaches it and so it can
     * be put back after the test.
     */
    private PrintStream stdout;

    @Before
    public void listenToGame() {
        stdout = System.out;
        // Only println(String) is overridden, so text written with print or other println
        // overloads passes through but is not captured; autoflush is on.
        System.setOut(new PrintStream(stdout, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[game] ")) {
                    // Seven is the length of "[game] ", so "[game] quit cancelled" is stored as
                    // "quit cancelled".
                    gameLines.add(line.substring(7));
                }
                super.println(line);
            }
        });
    }

    @After
    public void restoreStdoutAndConfig() {
        // Putting the saved stream back keeps each test's wrapper from stacking on the one before.
        System.setOut(stdout);
        // EXTRA is static and sdkProperties only adds to it, so clearing it here leaves the next
        // test with only the example's sdk.properties.
        SdkPropertiesShadow.EXTRA.clear();
    }

    @Test
    public void gameStartsAndLogsInThroughTheMasterServer() throws Exception {
        // gameName is given in the encrypted form the config reader expects, and getGame must
        // return it decrypted; sdkPayReportOpen=1 must turn pay reporting on.
        sdkProperties("gameName=" + encrypt("勇者传说"), "sdkPayReportOpen=1");
        // server.kept grows across tests, so clearing it means the enter report found below comes
        // from this activity.
        server.kept.clear();
        // setup() takes the activity through create, start and resume, so the SDK has started
        // before its params are read.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameParams params = CSGameSDK.mGameParams;
        assertEquals("1001", params.getGameId());
        assertEquals("勇者传说", params.getGame());
        assertTrue(params.isSdk_pay_report_open());
        assertEquals(UniqueIDUtil.getUniqueId(game), SharedPreferenceUtil.getPreference(game, "UNIQUEID4366", ""));
        // The enter report reaches the server over HTTP on another thread, so the test polls until
        // the server has kept it.
        waitUntil(() -> !kept("/master/collect/enter").isEmpty());
        Map<String, String> enter = kept("/master/collect/enter").get(0);
        assertEquals("enter", enter.get("action"));
        assertEquals("4366", enter.get("channel"));
        assertEquals("1001", enter.get("game_id"));

        register("hero01", "secret1");
        logIn(game, "hero01", "secret1");
        // The regex keeps the word after " token=": from "login success: user=hero01 token=9f3a
        // extra={}" it yields "9f3a". If the line did not match, replaceAll would return it whole
        // and the next assertion would fail.
        String token = gameLine("login success").replaceAll(".* token=(\\w+) .*", "$1");
        assertEquals("login success: user=hero01 token=" + token + " extra={}", gameLine("login success"));
        assertEquals(token, SharedPreferenceUtil.getPreference(game, "accessToken", ""));

        // With an oldUsername set, the server's master login check returns extra
        // {"oldUsername":"oldhero"}, and the next login must report that name as the user.
        server.account("hero01").oldUsername = "oldhero";
        press(game, R.id.game_logout);
        waitUntil(() -> gameLine("logout") != null);
        assertEquals("logout: 账号注销成功", gameLine("logout"));
        assertFalse(CSGameSDK.isLogined);
        // Clearing the lines means gameLine below can only find the new login, not the first one.
        gameLines.clear();
        press(game, R.id.game_login);
        // the logout ended auto-login: the login dialog shows the saved account
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        // No privacy dialog appears this time, because it was accepted during the first login.
        assertEquals("hero01", text(topDialog(), "et_account"));
        assertEquals("secret1", text(topDialog(), "et_password"));
        click(topDialog(), "btn_login");
        waitUntil(() -> gameLine("login success") != null);
        // Only the prefix is checked because the server issues a new token on each check.
        assertTrue(gameLine("login success").startsWith("login success: user=oldhero token="));
    }

    @Test
    public void cancelQuitAndPermissionResultsReachTheGame() throws Exception {
        // With no gameName line getGame is the empty string, and sdkPayReportOpen=0 keeps pay
        // reporting off.
        sdkProperties("sdkPayReportOpen=0");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idleFor(100);
        assertEquals("", CSGameSDK.mGameParams.getGame());
        assertFalse(CSGameSDK.mGameParams.isSdk_pay_report_open());

        // The permissions helper adds a fragment with no UI under the tag "permission" when
        // something it was asked for is not granted; the test hands it a denied result directly,
        // using the helper's request code 1025.
        android.app.Fragment asking = game.getFragmentManager().findFragmentByTag("permission");
        asking.onRequestPermissionsResult(1025, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // -1 is PERMISSION_DENIED; the game prints the request code, the permissions and the
        // results as they arrived.
        assertEquals("permission result 1025 [android.permission.READ_PHONE_STATE] [-1]", gameLine("permission"));

        press(game, R.id.game_login);
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_agree");
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        // Pressing back on the login dialog is a cancel, which the game receives as code -100101.
        topDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("login failed: -100101 登陆取消", gameLine("login"));

        press(game, R.id.game_quit);
        click(ShadowDialog.getLatestDialog(), "tv_cancel");
        assertEquals("quit cancelled", gameLine("quit"));
        assertFalse(game.isFinishing());
        // Cancel left the game running; this second press opens the quit dialog again, and tv_quit
        // must finish the activity.
        press(game, R.id.game_quit);
        click(ShadowDialog.getLatestDialog(), "tv_quit");
        assertEquals("quit", gameLine("quit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void payDropsARepeatInsideTheIntervalAndMapsTheOutcome() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        register("hero02", "secret2");
        logIn(game, "hero02", "secret2");
        // The payment dialog loads its page into this WebView, so the page URL, the JS interface
        // and the JS callbacks are read from the WebView's shadow.
        WebView page = CSGameSDK.defaultSDK().getWebView();

        press(game, R.id.game_pay);
        Dialog pay = topDialog();
        assertEquals("PaymentDialog", topDialogName());
        String url = shadowOf(page).getLastLoadedUrl();
        // Each value the pay button sends must appear in the page URL; user_id is the number the
        // server gave the account when it registered.
        for (String field : new String[]{"username=hero02", "user_id=" + server.account("hero02").userId, "amount=6",
                "gid=1001", "_sid=1", "extra_info=demo-extra"}) {
            assertTrue(field + " in " + url, url.contains(field));
        }
        // A second press right after the first, inside the repeat interval, must show no new
        // dialog and print nothing.
        int lines = gameLines.size();
        press(game, R.id.game_pay);
        assertSame(pay, topDialog());
        assertEquals(lines, gameLines.size());

        ((JSApiImpl) shadowOf(page).getJavascriptInterface("CSImpl")).payStatus(0, "", "{\"order_id\":\"M100\"}");
        assertEquals("pay order status: order=M100", gameLine("pay order status"));
        // Dismissing the dialog makes the SDK evaluate JavaScript on the page; answering that call
        // with "null" must reach the game as pay failed with code -100201.
        pay.dismiss();
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("pay failed: -100201 支付失败", gameLine("pay failed"));

        // Advancing the looper clock 2100 ms moves past the repeat interval, so the next press
        // opens a new dialog.
        idleFor(2100);
        press(game, R.id.game_pay);
        assertEquals("PaymentDialog", topDialogName());
        // Putting a paid order M101 for hero02 on the server lets the order check after this
        // dismissal end in success.
        StandInServer.Order order = new StandInServer.Order();
        order.orderId = "M101";
        order.username = "hero02";
        order.payMoney = "6";
        order.paid = true;
        server.orders.put(order.orderId, order);
        topDialog().dismiss();
        // The JavaScript result is JSON, so the order id arrives as a quoted string.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"M101\"");
        // Success is printed only after a round trip to the server, so the test polls for it.
        waitUntil(() -> gameLine("pay success") != null);
        assertEquals("pay success: order=M101", gameLine("pay success"));
    }

    @Test
    public void toutiaoStartsAtTheConfiguredGrade() throws Exception {
        // grade=3 is the level at which Toutiao reporting should start.
        sdkProperties("grade=3", "APPGAME_ADID=7788");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Cleared so that only events from the presses below count.
        GameReportHelper.events.clear();
        press(game, R.id.game_create_role);
        assertTrue(GameReportHelper.events.isEmpty());

        register("hero03", "secret3");
        logIn(game, "hero03", "secret3");
        GameReportHelper.events.clear();
        // AppLog.config stays null until AppLog.init runs, which shows whether reporting has
        // started.
        AppLog.config = null;
        press(game, R.id.game_enter_server);
        press(game, R.id.game_level_up);
        // Entering the server and the first level-up stay below grade 3, so there are no events
        // and no AppLog init.
        assertTrue(GameReportHelper.events.isEmpty());
        assertNull(AppLog.config);
        press(game, R.id.game_level_up);
        // Reaching grade 3 initialises AppLog with channel csgame_test and reports the role
        // creation it held back, then level 3.
        assertEquals("csgame_test", AppLog.config.channel);
        assertEquals(Arrays.asList("create_role:r1001", "level:3"), GameReportHelper.events);
        AppLog.config = null;
        // Later levels are reported without a second AppLog.init.
        press(game, R.id.game_level_up);
        assertNull(AppLog.config);
        assertEquals(Arrays.asList("create_role:r1001", "level:3", "level:4"), GameReportHelper.events);

        press(game, R.id.game_logout);
        waitUntil(() -> gameLine("logout") != null);
        assertFalse(ToutiaoSDKUtil.switch_sdk);
    }

    @Test
    public void splashWaitsForItsArtOrGoesOnAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // before and after bracket setup, so the splash delay can be measured from any moment
        // during it.
        long before = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(DemoSplash.class).setup().get();
        long after = SystemClock.uptimeMillis();
        assertNotNull(((ImageView) splash.findViewById(splash.getResources().getIdentifier("iv_splash", "id",
                splash.getPackageName()))).getDrawable());
        // Moves the clock to before + 1999 ms, which is short of 2000 ms after any start point
        // inside setup; if setup took 30 ms, this idles 1969 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(before + 1999 - after));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Moves the clock to after + 2000 ms (31 ms more in that example), which is past 2000 ms
        // after any start point, so GameActivity must have started and the splash must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after - before + 1));
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With no splash art found, the splash moves on to GameActivity during setup without
        // waiting.
        Activity bare = Robolectric.buildActivity(ArtlessSplash.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bare.isFinishing());

        // A launch that only brings the task to the front must finish at create and start nothing,
        // even after 3 s.
        Intent relaunch = new Intent(app, DemoSplash.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity again = Robolectric.buildActivity(DemoSplash.class, relaunch).create().get();
        assertTrue(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void configsAndManifestValues() throws Exception {
        SDKConfigs.initConfigs();
        SDKInfo wechat = SDKConfigs.getConfig(SDKType.WECHAT.getText());
        assertEquals("YOUR_WECHAT_APP_ID", wechat.APPID);
        assertEquals("YOUR_ALIPAY_PID", SDKConfigs.getConfig("alipay").getDataInfo("PID"));
        assertEquals("YOUR_KSSDK_COMP_ID", SDKConfigs.getConfig("kssdk").getDataInfo("compId"));
        // A second initConfigs keeps the objects from the first call, and a type with no config
        // gives null.
        SDKConfigs.initConfigs();
        assertSame(wechat, SDKConfigs.getConfig("wechat"));
        assertNull(SDKConfigs.getConfig("qq"));

        Application app = RuntimeEnvironment.getApplication();
        String[] keys = {"gameName", "grade"};
        // With only the example's sdk.properties the load succeeds, with error code 0 and debug
        // off.
        MasterSDKConfigInfo plain = ConfigUtil.loadConfig(app, keys);
        assertEquals(0, plain.getErrorCode());
        assertFalse(plain.isProDebug());
        // Properties.load skips the spaces before a value but keeps trailing ones, so grade is
        // read as "12 " and must come back trimmed as "12"; game sets the game name, and debug=1
        // turns on proDebug.
        sdkProperties("gameName=" + encrypt("星辰大海"), "grade= 12 ", "game=Star Sea", "debug=1");
        MasterSDKConfigInfo info = ConfigUtil.loadConfig(app, keys);
        assertEquals(0, info.getErrorCode());
        assertEquals("星辰大海", info.getSdkConfigMap().get("gameName"));
        assertEquals("12", info.getSdkConfigMap().get("grade"));
        assertEquals("Star Sea", info.getGameName());
        assertTrue(info.isProDebug());
        // A requested key that is missing from the file maps to the empty string, not null.
        assertEquals("", ConfigUtil.loadConfig(app, new String[]{"switchpay"}).getSdkConfigMap().get("switchpay"));
        // The system AssetManager holds no sdk.properties, so the load fails with error code 1 and
        // an empty map.
        MasterSDKConfigInfo none = ConfigUtil.loadConfig(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }, keys);
        assertEquals(1, none.getErrorCode());
        assertTrue(none.getSdkConfigMap().isEmpty());

        // The app id comes from the manifest metadata MASTER_GAME_ID: "1001" here, "-1" for a
        // package that is not installed, and "0" once the key is removed.
        assertEquals("1001", ConfigUtil.getAppgameAppId(app));
        assertEquals("-1", ConfigUtil.getAppgameAppId(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.absent";
            }
        }));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("MASTER_GAME_ID");
        assertEquals("0", ConfigUtil.getAppgameAppId(app));
    }

    /**
     * A game that ships no splash art.
     */
    public static class ArtlessSplash extends DemoSplash {
        /**
         * Through these resources getIdentifier returns 0 for bg_master_splash_land, as if that
         * drawable were not packaged; every other lookup is passed on.
         */
        @Override
        public Resources getResources() {
            Resources res = super.getResources();
            return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String defType, String defPackage) {
                    return "bg_master_splash_land".equals(name) ? 0 : super.getIdentifier(name, defType, defPackage);
                }
            };
        }
    }

    /**
     * Expects the privacy dialog, so it only suits the first login in a test, because later logins
     * go straight to the login dialog. It returns once a login success line is printed; since
     * gameLine returns the last match, an earlier success line would also end the wait.
     */
    private void logIn(GameActivity game, String user, String password) throws Exception {
        press(game, R.id.game_login);
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_agree");
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        Dialog login = topDialog();
        ((EditText) view(login, "et_account")).setText(user);
        ((EditText) view(login, "et_password")).setText(password);
        click(login, "btn_login");
        waitUntil(() -> gameLine("login success") != null);
    }

    private static void press(Activity game, int button) throws InterruptedException {
        // Idling 50 ms after the click lets work the click posted to the main looper run before
        // the caller checks anything.
        game.findViewById(button).performClick();
        idleFor(50);
    }

    /**
     * The game's last printed line that starts with the prefix, or null.
     */
    private String gameLine(String prefix) {
        // Scans every line and keeps the last match: given "login success: user=a …", "logout: …"
        // and "login success: user=b …", the prefix "login success" returns the user=b line.
        String found = null;
        for (String line : gameLines) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }

    private static List<Map<String, String>> kept(String path) {
        // Picks, in the order they were kept, the server's kept request bodies whose _path equals
        // path; the server adds _path when it keeps a body.
        List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        for (Map<String, String> body : server.kept) {
            if (path.equals(body.get("_path"))) {
                found.add(body);
            }
        }
        return found;
    }

    /**
     * The example's sdk.properties with the given lines added, as another game would ship it.
     */
    private static void sdkProperties(String... lines) throws Exception {
        // Each line is a key=value pair in properties syntax; a key adds to or replaces what
        // earlier calls in the same test set, until the @After clears them.
        SdkPropertiesShadow.EXTRA.load(new StringReader(String.join("\n", lines)));
    }

    /**
     * A config value in the form DecryptUtil reads: Base64 of IV + AES/CBC ciphertext under its key.
     */
    private static String encrypt(String value) throws Exception {
        // Reads DecryptUtil's private static KEY by reflection; it is a Base64 string that decodes
        // to the AES key bytes.
        Field keyField = DecryptUtil.class.getDeclaredField("KEY");
        keyField.setAccessible(true);
        byte[] key = Base64.getDecoder().decode((String) keyField.get(null));
        byte[] iv = new byte[16];
        // A fresh random IV on each call, so the same value encrypts to different text every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(value.getBytes("UTF-8"));
        // The result is the IV followed by the ciphertext: "勇者传说" is 12 UTF-8 bytes, padded to 16,
        // so 32 bytes in all and 44 Base64 characters.
        byte[] all = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, all, 16, body.length);
        return Base64.getEncoder().encodeToString(all);
    }
}
