package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ResourceUtil;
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
import java.util.HashMap;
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

    @After
    public void closeDialogs() {
        ShowingDialogs.getInstance().dismissDialogs();
    }

    /**
     * Lets requests still in flight, and the work they post back, finish within this test: an answer that
     * arrived after the reset above would run against the next test's cleared state.
     */
    @After
    public void settleRequests() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) CustomExecutor.getAsyncTaskExecutor();
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            idleFor(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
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

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String idName) {
        return (T) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
    }

    protected static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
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
}
