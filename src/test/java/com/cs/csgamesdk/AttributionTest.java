/*
 * Checks how the SDK picks its channel id, which fields its reports carry, and which ad SDK each
 * action reaches, with sdk.properties values injected through SdkPropertiesShadow.EXTRA.
 * configureAds fills EXTRA with the ad ids before the class, and restoreAds runs it again after
 * each test because tests remove keys. clearAds empties EXTRA and the static event lists on
 * GameReportHelper, GDTAction and BaiduAction before later classes run. adManagerHears builds a
 * fresh AdManager each time and returns the lists its register call reached, so a test can compare
 * the routing for each config in one string.
 */
package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.report.ReportUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.AdManager;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.standin.StandInServer;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel id, data reports and ad attribution, with Toutiao, GDT and Baidu ids in sdk.properties.
 */
public class AttributionTest extends SdkTestBase {

    @BeforeClass
    public static void configureAds() {
        // referer is removed so that the channel lookup falls back to the apk unless a test sets
        // it. The remaining keys give ids to each of the three ad SDKs.
        SdkPropertiesShadow.EXTRA.remove("referer");
        SdkPropertiesShadow.EXTRA.setProperty("APPGAME_ADID", "123456");
        SdkPropertiesShadow.EXTRA.setProperty("dmpAppID", "1110");
        SdkPropertiesShadow.EXTRA.setProperty("dmpAppkey", "gdtkey");
        SdkPropertiesShadow.EXTRA.setProperty("baiduId", "12345");
        SdkPropertiesShadow.EXTRA.setProperty("baiduKey", "baidukey0123");
    }

    @After
    public void restoreAds() {
        // Tests remove referer, APPGAME_ADID, dmpAppID or baiduKey from EXTRA. Running the class
        // set-up again puts the ad keys back and leaves referer out.
        configureAds();
    }

    /**
     * Later test classes start unconfigured and with empty stand-ins.
     */
    @AfterClass
    public static void clearAds() {
        // An empty EXTRA makes SdkPropertiesShadow hand back the asset unchanged, since it only
        // merges when EXTRA has entries.
        SdkPropertiesShadow.EXTRA.clear();
        ToutiaoSDKUtil.openTTSwitch(false);
        AppLog.config = null;
        GameReportHelper.events.clear();
        GDTAction.actions.clear();
        BaiduAction.actions.clear();
    }

    /**
     * Counts the entries that start with prefix. For example, ["START_APP", "PURCHASE",
     * "PURCHASE"] with "PURCHASE" gives 2.
     */
    private static int count(List<String> events, String prefix) {
        int n = 0;
        for (String event : events) {
            n += event.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * A new AdManager (it picks once per process) set up from the current config, and who heard its register.
     */
    private static String adManagerHears(Activity activity) throws Exception {
        // The three lists are emptied first, so the returned string shows only what this init and
        // register produced.
        GameReportHelper.events.clear();
        GDTAction.actions.clear();
        BaiduAction.actions.clear();
        // setAccessible lets the declared no-argument constructor be used whatever its visibility.
        // The new instance's init reads the current EXTRA values.
        Constructor<AdManager> create = AdManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        AdManager manager = create.newInstance();
        manager.init(activity);
        manager.register(activity, "account");
        // Gives a string such as "toutiao[register:account] gdt[] baidu[]", with one bracketed
        // list per SDK, which the tests compare whole.
        return "toutiao" + GameReportHelper.events + " gdt" + GDTAction.actions + " baidu" + BaiduAction.actions;
    }

    @Test
    public void channelComesFromRefererElseTheApkEntry() throws Exception {
        // When referer is present in sdk.properties, the channel is that value.
        SdkPropertiesShadow.EXTRA.setProperty("referer", "ch_0701");
        Activity activity = initGame();
        assertEquals("ch_0701", CSGameSDK.defaultSDK().getChannel(activity));

        SdkPropertiesShadow.EXTRA.remove("referer");
        // Only entry names matter in this minimal apk. The channel is the text after mtchannel_ in
        // the META-INF entry name, which here gives ch_3366.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/mtchannel_ch_3366"));
        }
        ApplicationInfo info = activity.getApplicationInfo();
        String sourceDir = info.sourceDir;
        // ReportUtil's static ret is set back to null in finally, so that the value found from
        // this temporary apk does not carry into later tests.
        Field found = ReportUtil.class.getDeclaredField("ret");
        found.setAccessible(true);
        try {
            // sourceDir points at the temporary apk only inside try. It is restored in finally
            // even if the assertion fails.
            info.sourceDir = apk.getPath();
            assertEquals("ch_3366", CSGameSDK.defaultSDK().getChannel(activity));
        } finally {
            info.sourceDir = sourceDir;
            found.set(null, null);
            apk.delete();
        }
    }

    @Test
    public void gameIdIsEmptyWithoutManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling metaData on the package manager's stored package info removes all manifest
        // meta-data. The game id then comes back as an empty string, not null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", ReportUtil.getGameIdFromUnion(app));
    }

    @Test
    public void reportsSkipEmptyValuesAndAreRetried() throws Exception {
        Activity activity = initGame();
        // Waits for sdk_init to arrive and lets start-up work settle before the report address is
        // changed.
        waitUntil(() -> lastReport("sdk_init") != null);
        idleFor(500);
        String base = System.getProperty("csgamesdk.server");
        // While csgamesdk.server points at base + /down, the game_enter report does not arrive, as
        // the assertNull shows. The address is restored in finally.
        System.setProperty("csgamesdk.server", base + "/down");
        PlayerInfo role = new PlayerInfo.Builder().setServerId("s5").setRoleId("r5").create();
        role.setType(PlayerInfo.TYPE.ENTER_SERVER);
        try {
            CSGameSDK.defaultSDK().submitRoleInfo(activity, role);
            idleFor(1000);
            assertNull(lastReport("game_enter"));
        } finally {
            System.setProperty("csgamesdk.server", base);
        }
        // The retry runs later on the main looper, so the clock is moved on until the retried
        // report reaches the restored address.
        waitMovingClock(() -> lastReport("game_enter") != null);
        Map<String, String> report = lastReport("game_enter");
        assertEquals("s5", report.get("game_sid"));
        // The role has no server name and no ad parameter is set, so those keys are left out
        // rather than sent empty.
        assertFalse(report.containsKey("servername"));
        assertFalse(report.containsKey("ad_param"));
    }

    @Test
    public void adSdksFollowTheConfig() throws Exception {
        // The lists and AppLog.config are cleared so that only what this init and resume do shows
        // up.
        GDTAction.actions.clear();
        BaiduAction.actions.clear();
        AppLog.config = null;
        Activity activity = initGame();
        // init configured AppLog with the APPGAME_ADID value from EXTRA.
        assertEquals("123456", AppLog.config.appId);
        CSGameSDK.defaultSDK().onResume(activity);
        assertTrue(GDTAction.actions.contains("START_APP"));
        PlayerInfo role = new PlayerInfo.Builder().setServerId("s5").setRoleId("r5").create();
        role.setType(PlayerInfo.TYPE.CREATE_ROLE);
        CSGameSDK.defaultSDK().submitRoleInfo(activity, role);
        // A CREATE_ROLE submission reaches BaiduAction exactly once.
        assertEquals(1, count(BaiduAction.actions, "CREATE_ROLE"));

        // With every id set, register reaches only GameReportHelper. Removing APPGAME_ADID moves
        // it to GDTAction, and removing dmpAppID moves it to BaiduAction. With baiduKey also gone,
        // none of them hears it.
        assertEquals("toutiao[register:account] gdt[] baidu[]", adManagerHears(activity));
        SdkPropertiesShadow.EXTRA.remove("APPGAME_ADID");
        assertEquals("toutiao[] gdt[REGISTER] baidu[]", adManagerHears(activity));
        SdkPropertiesShadow.EXTRA.remove("dmpAppID");
        assertEquals("toutiao[] gdt[] baidu[REGISTER]", adManagerHears(activity));
        SdkPropertiesShadow.EXTRA.remove("baiduKey");
        assertEquals("toutiao[] gdt[] baidu[]", adManagerHears(activity));
    }

    @Test
    public void paidAdOrderIsReportedToTheAdSdksOnce() throws Exception {
        // A paid order for adfan is placed on the server before init. With sdk_pay_report_open on,
        // init reports it, and the test waits for the server to mark it reported.
        GameReportHelper.events.clear();
        GDTAction.actions.clear();
        BaiduAction.actions.clear();
        StandInServer.Order order = new StandInServer.Order();
        order.orderId = "AD1";
        order.username = "adfan";
        order.productName = "元宝";
        order.payMoney = "6";
        order.paid = true;
        server.orders.put("AD1", order);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtil.savePreference(activity, "userName", "adfan");
        GameParams params = new GameParams();
        params.setGameId("1001");
        params.setSdk_pay_report_open(true);
        CSGameSDK.defaultSDK().init(activity, params);
        waitUntil(() -> order.reported);
        // Each ad SDK gets the purchase once, and the GameReportHelper entry carries the product
        // name and amount.
        assertEquals(1, count(GameReportHelper.events, "purchase:元宝:6"));
        assertEquals(1, count(GDTAction.actions, "PURCHASE"));
        assertEquals(1, count(BaiduAction.actions, "PURCHASE"));

        // The ad centre lists the order again: it is reported there again, but not to the ad SDKs.
        order.reported = false;
        // reported was reset first. Moving the main looper clock five minutes lets the delayed
        // order check run again, so the wait can see the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil(() -> order.reported);
        int reports = 0;
        // server.kept holds each request with its path. Two /ad/sdkOrderReport calls for AD1 show
        // the order went to the server twice, while the ad SDK counts stay at 1.
        for (Map<String, String> kept : server.kept) {
            reports += "/ad/sdkOrderReport".equals(kept.get("_path")) && "AD1".equals(kept.get("order_id")) ? 1 : 0;
        }
        assertEquals(2, reports);
        assertEquals(1, count(GameReportHelper.events, "purchase:"));
        assertEquals(1, count(GDTAction.actions, "PURCHASE"));
        assertEquals(1, count(BaiduAction.actions, "PURCHASE"));
    }
}
