/*
 * Robolectric tests of application start and SDK init. They cover the stored start time and
 * appstart report, an init refused for lack of a game id, and a full init that loads the pay page,
 * stores the parent id and activates the device once. Reports and kept requests are read back from
 * the server's lists.
 */
package com.cs.csgamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SPConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartAndInitTest extends SdkTestBase {

    /**
     * Filters the server's reports by their action field.
     */
    private static List<Map<String, String>> reports(String action) {
        return server.reports.stream().filter(r -> action.equals(r.get("action"))).collect(Collectors.toList());
    }

    /**
     * Counts the kept requests whose _path matches.
     */
    private static long kept(String path) {
        return server.kept.stream().filter(k -> path.equals(k.get("_path"))).count();
    }

    @Test
    public void applicationStartStoresTimeAndReportsAppstart() throws Exception {
        long now = System.currentTimeMillis();
        long start = SPConfigUtil.getAppStartTime(RuntimeEnvironment.getApplication());
        // The stored start time must fall within the last minute, which shows it was written at
        // application start.
        assertTrue(start > now - 60_000 && start <= now);
        waitUntil(() -> !reports("appstart").isEmpty());
        assertEquals("启动游戏", reports("appstart").get(0).get("action_desc"));
        assertEquals("1001", reports("appstart").get(0).get("gameid"));
    }

    @Test
    public void initWithoutGameIdIsRefusedAndLoginAsksForInit() throws Exception {
        // Counts sdk_init reports up front so the test can show that the refused init adds none.
        int inits = reports("sdk_init").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty GameParams carries no game id, so init fails with a toast and creates no
        // WebView, and login then asks for init first without opening any dialog.
        CSGameSDK.defaultSDK().init(activity, new GameParams());
        assertEquals("初始化失败，请检查网络连接", toast());
        assertNull(CSGameSDK.defaultSDK().getWebView());

        CSGameSDK.defaultSDK().login(activity, new LoginRecorder());
        assertEquals("请先初始化", toast());
        finishRequests();
        assertEquals("", topDialogName());
        assertEquals(inits, reports("sdk_init").size());
    }

    @Test
    public void initLoadsPayPageReportsStoresParentIdAndActivatesOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server.settings.put("game.pid", "9001");
        Activity activity = initGame();

        assertEquals(Constant.PAY_HTML + "theme=0", shadowOf(CSGameSDK.defaultSDK().getWebView()).getLastLoadedUrl());
        waitUntil(() -> !reports("sdk_init").isEmpty() && "9001".equals(SPConfigUtil.getParentId(app)));
        // Device activation must be reported exactly once, with the data_active flag saved in the
        // csmasterSDK preferences; a later login must not add a second activation report.
        waitUntil(() -> kept("/report/deviceActive") == 1);
        waitUntil(() -> app.getSharedPreferences("csmasterSDK", Context.MODE_PRIVATE).getBoolean("data_active", false));
        CSGameSDK.defaultSDK().login(activity, new LoginRecorder());
        finishRequests();
        assertEquals(1, kept("/report/deviceActive"));
    }
}
