/*
 * Reads values for report fields from the device and the installed package. getNetworkType maps
 * the active connection to codes 0 to 4. getChannelId tries three sources in turn: the HumeSDK
 * channel when ToutiaoSDKUtil gives a non-zero ad id, a decrypted referer in
 * assets/sdk.properties, then a META-INF entry name inside the APK. getVersionName and
 * getGameIdFromUnion read package info and manifest metadata, falling back to "noVersion" and "".
 */
package com.cs.csgamesdk.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.cs.csgamesdk.util.DecryptUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReportUtil {
    private static final String TAG = "4366:ReportUtil";

    /**
     * Codes sent as the net field; they do not follow speed order, since Wifi is 3 and 4G is 4.
     */
    public static class NetworkType {
        public static final int Unknown = 0;
        public static final int Mobile2G = 1;
        public static final int Mobile3G = 2;
        public static final int Wifi = 3;
        public static final int Mobile4G = 4;
    }

    /**
     * 获得网络类型
     * <br>1-2G,2-3G,3-WIFI,4-4G
     *
     * @param c
     * @return
     */
    public static int getNetworkType(Context c) {
        int res = NetworkType.Unknown;
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result stays Unknown (0), and types other than Wi-Fi and
        // mobile also stay 0.
        if (info != null) {
            int t = info.getType();
            if (t == ConnectivityManager.TYPE_WIFI) {
                res = NetworkType.Wifi;
            } else if (t == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();

                // NR is grouped with LTE and reported as 4; any mobile subtype not listed here,
                // including unknown ones, falls through to 2G (1).
                if (subType == TelephonyManager.NETWORK_TYPE_LTE
                        || subType == TelephonyManager.NETWORK_TYPE_NR) {
                    res = NetworkType.Mobile4G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    res = NetworkType.Mobile3G;
                } else {
                    res = NetworkType.Mobile2G;
                }
            }
        }
        return res;
    }

    public static String getChannelId(Context context){
        String channelId = "";
        if (ToutiaoSDKUtil.getAdid(context) != 0){
            String fromToutiao = HumeSDK.getChannel(context);
            Log.d(TAG, "channel from toutiao ----> " + fromToutiao);
            channelId = fromToutiao;
        }
        // A null or empty HumeSDK channel falls through to the next source.
        if (TextUtils.isEmpty(channelId)){
            String fromStreaming = getReferer(context);
            // getReferer turns an empty result into null, so this check also covers empty values.
            if (fromStreaming != null){
                channelId = fromStreaming;
            }else {
                String sourceDir = context.getApplicationInfo().sourceDir;
                Log.d(TAG, "sourceDir:" + sourceDir);
                // 从apk的META-INF中查找渠道文件
                ZipFile zipfile = null;
                try {
                    zipfile = new ZipFile(sourceDir);
                    Enumeration<?> entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String entryName = entry.getName();
                        // The first entry whose name starts with META-INF/mtchannel is used, and
                        // the scan stops there.
                        if (entryName.startsWith("META-INF/mtchannel")) {
                            ret = entryName;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (zipfile != null) {
                            zipfile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // ret is a static field, so an entry name found in an earlier call stays set for
                // later calls.
                if (ret != null){
                    // The channel is everything after the first underscore:
                    // "META-INF/mtchannel_abc_1" splits into three parts and substring gives
                    // "abc_1". A name with no underscore gives one part and is ignored.
                    String[] channelS = ret.split("_");
                    if (channelS != null && channelS.length >= 2){
                        channel = ret.substring(channelS[0].length() + 1);
                        Log.d(TAG, "广告渠道：" + channel);
                        channelId = ret.substring(channelS[0].length() + 1);
                    }
                }
            }
        }
        return channelId;
    }

    private static String channel;

    private static String ret = null;

    /**
     * 检测游戏是否有渠道号
     *
     * @param c
     * @return
     */
    private static String getReferer(Context c) {
        String res = null;
        // 以下为读取固定渠道号部分
        AssetManager am = c.getAssets();
        Properties pro = null;
        try {
            pro = new Properties();
            // A missing asset file or a read error returns null.
            try (InputStream in = am.open("sdk.properties")) {
                pro.load(in);
            }
        } catch (IOException e) {
            return res;
        }
        // A missing referer key becomes "", and surrounding whitespace is trimmed before
        // DecryptUtil; an empty result is then turned into null.
        res = pro.getProperty("referer", "");
        // 解密
        res = DecryptUtil.decrypt(res.trim());
        if (TextUtils.isEmpty(res)) {
            res = null;
        }
        return res;
    }

    /**
     * 获取APP当前版本
     *
     * @param c
     * @return
     */
    public static String getVersionName(Context c) {
        String res = "noVersion";

        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), 0);
            // versionName can itself be null, and in that case null is returned instead of
            // "noVersion".
            res = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;

    }

    /**
     * 从联运游戏配置文件读取gameId
     *
     * @param c
     * @return
     */
    public static String getGameIdFromUnion(Context c) {

        PackageManager pckMan = c.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pckMan.getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo == null || applicationInfo.metaData == null) {
            return "";
        } else {
            // Bundle.getInt returns 0 when the key is missing or is not an int, so 0 is treated as
            // no game id and gives "".
            int gameId = applicationInfo.metaData.getInt("MASTER_GAME_ID");
            if (gameId == 0) {
                return "";
            }
            Log.d(TAG, "获取Manifest中的gameId==" + gameId);
            return String.valueOf(gameId);
        }
    }
}
