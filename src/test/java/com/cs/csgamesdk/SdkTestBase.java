package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.report.ReportAgent;
import com.cs.csgamesdk.report.ReportQueue;
import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: a fresh stand-in server per test class (behind the csgamesdk.server setting), the SDK's
 * static state cleared before each test, and helpers to let the main looper and requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static StandInServer server;
    private static StandInServer settingsServer;
    private static Map<String, String> defaultSettings;

    @BeforeClass
    public static void startServer() {
        if (StandInServer.get() != null) {
            StandInServer.get().stop();
        }
        server = StandInServer.start();
    }

    @Before
    public void resetSdk() throws Exception {
        CSGameSDK.isLogined = false;
        CSGameSDK.mGameParams = null;
        CSGameSDK.rpContext = null;
        CSGameSDK.loginResponseCSCallback = null;
        CSGameSDK.payCallback = null;
        CSGameSDK.listener = null;
        ShowingDialogs.getInstance().dismissDialogs();
        PlayerInfo.setInstance(new PlayerInfo());
        for (String[] f : new String[][]{{"com.cs.csgamesdk.sdk.CSGameSDK", "mCSGameSDK"},
                {"com.cs.csgamesdk.entity.RealNameSwitch", "instance"},
                {"com.cs.csgamesdk.util.EmulatorDetector", "isChecked"},
                {"com.cs.csgamesdk.widget.floatview.FloatMenuManager", "instance"},
                {"com.cs.csgamesdk.util.wx.WxLoginManager", "instance"},
                {"com.lib.yymaster.sdk.MasterSDK", "masterSDk"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }

    /**
     * Gives every test the stand-in's settings as they were when its server started.
     */
    @Before
    public void restoreServerSettings() {
        if (settingsServer != server) {
            settingsServer = server;
            defaultSettings = new HashMap<>(server.settings);
        }
        server.settings.clear();
        server.settings.putAll(defaultSettings);
    }

    /**
     * Lets the requests still under way finish, so that their answers do not reach the next test's cleared
     * state, closes the dialogs left open, and drops the report agent, which keeps the context of the
     * application it started with: the next test has a new application.
     */
    @After
    public void finishTest() throws Exception {
        finishRequests();
        ShowingDialogs.getInstance().dismissDialogs();
        Field agent = ReportAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        if (agent.get(null) != null) {
            Field queue = ReportAgent.class.getDeclaredField("mTaskQueue");
            queue.setAccessible(true);
            ((ReportQueue) queue.get(agent.get(null))).quit();
            agent.set(null, null);
        }
    }

    /**
     * Runs the main looper until no request is under way and nothing is left to run now.
     */
    protected static void finishRequests() throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) CustomExecutor.getAsyncTaskExecutor();
        waitUntil(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Lets the main looper and background requests run for the given time.
     */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper until the condition holds, failing after 5 s.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            idleFor(20);
        }
    }

    /**
     * Like waitUntil, but also moves the clock on, so that work posted with a delay runs (10 s).
     */
    protected static void waitMovingClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The last report of that action the stand-in received, or null.
     */
    protected static Map<String, String> lastReport(String action) {
        Map<String, String> found = null;
        for (Map<String, String> report : server.reports) {
            if (action.equals(report.get("action"))) {
                found = report;
            }
        }
        return found;
    }

    /**
     * An activity with the SDK initialised for game 1001, as the game does at start.
     */
    protected static Activity initGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.defaultSDK().init(activity, params);
        idleFor(200);
        return activity;
    }

    protected static Dialog topDialog() {
        return ShowingDialogs.getInstance().getTopDialog();
    }

    protected static String topDialogName() {
        return ShowingDialogs.getInstance().getTopDialogName();
    }

    protected static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
    }

    protected static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }

    protected static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    protected static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Registers an account on the stand-in server the way RegisterDialog sends it.
     */
    protected static void register(String userName, String password) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("username", userName);
        form.put("password", password);
        form.put("reg_type", "2");
        Map<String, Object> body = new HashMap<>();
        body.put("data", RsaTool.encrypt(HttpUtil.prepareParam(form)));
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.resolveUrl("http://x/user/register")).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(HttpUtil.prepareParam(body).getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) {
            throw new AssertionError("register failed");
        }
        conn.getInputStream().close();
    }

    /**
     * The game's login callback, keeping every success in order.
     */
    protected static class LoginRecorder implements CSCallback<LoginResponse> {
        public final List<LoginResponse> successes = new ArrayList<>();

        @Override
        public void onSuccess(int code, LoginResponse data) {
            successes.add(data);
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Registers the account and logs it in by typing it into LoginDialog: the protocol counts as agreed and
     * auto-login is off, so that the dialog shows.
     */
    protected static void loginWithDialog(Activity activity, String userName, String password, LoginRecorder game) throws Exception {
        register(userName, password);
        SPConfigUtil.setProtocols(activity, server.settings.get("protocol.version"));
        SPConfigUtil.setAutoLogin(activity, false);
        int before = game.successes.size();
        CSGameSDK.defaultSDK().login(activity, game);
        waitUntil(() -> "LoginDialog".equals(topDialogName()));
        Dialog dialog = topDialog();
        type(dialog, "et_account", userName);
        type(dialog, "et_password", password);
        click(dialog, "btn_login");
        waitUntil(() -> game.successes.size() > before);
    }
}
