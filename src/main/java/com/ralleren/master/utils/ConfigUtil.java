/*
 * Reads SDK settings for the host app from three sources: the sdk.properties asset, decrypted
 * through DecryptUtil; the manifest meta-data; and the installed APK itself. loadConfig fills a
 * MasterSDKConfigInfo with decrypted values for the requested keys, plus the game name and a debug
 * flag. The meta-data getters return "-1" when the package lookup fails. getChannelId tries a
 * reflective call into ReportUtil, then the decrypted referer, then a META-INF/mtchannel entry
 * name in the APK, and returns the first non-empty result. The static ret keeps the APK channel
 * entry between calls.
 */
package com.ralleren.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralleren.master.entity.MasterSDKConfigInfo;
import com.cs.csgamesdk.util.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigUtil {
    public static final String TAG = "Master:ConfigUtil";
    /**
     * Returns error code 1 without reading any key when the asset is missing or unreadable.
     * Otherwise it sets error code 0 and stores every key in keys; a key absent from the file is
     * still stored, decrypted from an empty string.
     */
    public static MasterSDKConfigInfo loadConfig(Context context, String[] keys){
        MasterSDKConfigInfo sdkInfo = new MasterSDKConfigInfo();
        Properties pro = new Properties();
        try {
            AssetManager as = context.getAssets();
            // Try-with-resources closes the asset stream even if load throws.
            try (InputStream ips = as.open("sdk.properties")) {
                pro.load(ips);
            }
        } catch (IOException e) {
            sdkInfo.setErrorCode(1);
            return sdkInfo;
        }

        sdkInfo.setErrorCode(0);
        for (String key : keys) {
            // The raw value is trimmed before decryption, so whitespace around the stored text
            // does not reach DecryptUtil.
            String value = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
            Log.d(TAG, "loadConfig: "+key);
            sdkInfo.put(key, value);
        }

        // The game name is stored as written; unlike the keyed values, it is not decrypted.
        sdkInfo.setGameName(pro.getProperty("game", ""));

        String isDebug = pro.getProperty("debug", "0");
        // Any value other than "0", compared case-insensitively (for example "1" or "true"),
        // enables debug and also switches on LogUtil's pro log globally. A missing entry defaults
        // to "0", which means off.
        if (!"0".equalsIgnoreCase(isDebug)) {
            LogUtil.setProLog(true);
            sdkInfo.setProDebug(true);
        }else {
            sdkInfo.setProDebug(false);
        }

        return sdkInfo;

    }

    /***
     * 获取cs广告appId
     * @param context
     * @return
     */
    public static String getAppgameAppId(Context context) {
        // Reads the integer meta-data MASTER_GAME_ID; Bundle.getInt yields 0 when the key is
        // absent or not an int, so the result is then "0".
        ApplicationInfo appInfo = null;
        try {

            //获取游戏AppGame后台的APPID
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }

        // A NameNotFoundException is swallowed above, and "-1" is the only sign of that failure.
        if (appInfo == null) {
            return "-1";
        }
        Log.d(TAG, "获取Manifest中的gameId=="
                + appInfo.metaData.getInt("MASTER_GAME_ID"));
        return String.valueOf(appInfo.metaData.getInt("MASTER_GAME_ID"));// AppGame广告后台参数
    }

    /***
     * 获取cs转移渠道
     * @param context
     * @return
     */
    public static String getSWP(Context context) {
        // Uses the same lookup pattern as getAppgameAppId, but for the integer CS_SWP meta-data.
        ApplicationInfo appInfo = null;
        try {

            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (appInfo == null) {
            return "-1";
        }
        Log.d(TAG, "获取Manifest中的CS_SWP=="
                + appInfo.metaData.getInt("CS_SWP"));
        return String.valueOf(appInfo.metaData.getInt("CS_SWP"));
    }

    /***
     *  获取cs广告MaserKey
     * @param context
     * @return
     */
    public static String getAppgameAppSecret(Context context) {
        ApplicationInfo appInfo = null;
        try {

            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (appInfo == null) {
            return "-1";
        }
        // getString returns null when APPGAME_SECRET is absent or not a string, unlike the int
        // getters, which fall back to 0.
        return appInfo.metaData.getString("APPGAME_SECRET");
    }

    /**
     * 获取游戏发行渠道号
     *
     * @param context
     * @return String
     */
    public static String getAppgameCpsId(Context context) {
        String channelNumber = null;
        try {

            ApplicationInfo pinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reading with get and toString accepts both numeric and string meta-data; for
            // example, an integer 1001 becomes "1001".
            if (pinfo.metaData.get("CPS_ID") == null) {
                return "";
            }
            channelNumber = pinfo.metaData.get("CPS_ID").toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        // channelNumber stays null only after a NameNotFoundException, and that case maps to "".
        return channelNumber == null ? "" : channelNumber;

    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo packInfo = getPackageInfo(context);
        return packInfo.versionName;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageInfo packInfo = getPackageInfo(context);
        return packInfo.versionCode;
    }

    /**
     * 获取包信息
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Catches any exception from the lookup and returns null in that case.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取频道ID(广告)
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {

            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (appInfo == null) {
            return "-1";
        }
        // Returns null when CHANNEL is absent or not a string.
        return appInfo.metaData.getString("CHANNEL");
    }

    /**
     * ret holds the first matching APK entry name and persists across calls because it is static;
     * channel holds the text after the first underscore and is only ever written.
     */
    private static String ret = null;
    private static String channel = null;

    /**
     * 获取渠道id方法
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {

        String channelId = null;

        try {
            // Because the call goes through reflection, a missing ReportUtil class or method only
            // throws a caught exception, and the method falls through to the next source.
            Class<?> clazz = Class.forName("com.cs.csgamesdk.report.ReportUtil");
            Method getChannelIdMethod = clazz.getMethod("getChannelId", Context.class);
            channelId = (String) getChannelIdMethod.invoke(null, context);
            if (!TextUtils.isEmpty(channelId)) {
                return channelId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //先从配置文件中读取
        channelId = getReferer(context);
        // getReferer returns null for both a missing asset and an empty decrypted referer, so
        // either case moves on to the APK scan.
        if (channelId != null) {
            return channelId;
        }
        //其次再从美团打包工具中读取
        ApplicationInfo appinfo = context.getApplicationInfo();
        // sourceDir is the path of the installed APK, which is opened as a zip archive.
        String source = appinfo.sourceDir;
        Log.d(TAG, "sourceDir:" + source);
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(source);
            Enumeration<?> entries = zipfile.entries();
            // Scans the entries in order and stops at the first name starting with
            // META-INF/mtchannel.
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/mtchannel")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // ret is static and only set on a match, so a value found in an earlier call is reused if
        // a later scan finds none. Example: "META-INF/mtchannel_abc_1" splits into three parts,
        // and the substring after the first part plus one character gives "abc_1". A name with no
        // underscore splits into one part and gives "".
        if (ret != null) {
            String[] split = ret.split("_");
            if (split != null && split.length >= 2) {
                channel = ret.substring(split[0].length() + 1);
                Log.d(TAG, "广告渠道：" + channel);
                return ret.substring(split[0].length() + 1);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 从sdk.properties读取referer，为空时返回null
     */
    private static String getReferer(Context context) {
        // Loads the asset again on every call instead of reusing anything loadConfig read.
        Properties pro = new Properties();
        try {
            AssetManager as = context.getAssets();
            try (InputStream ips = as.open("sdk.properties")) {
                pro.load(ips);
            }
        } catch (IOException e) {
            return null;
        }

        String value = DecryptUtil.decrypt(pro.getProperty("referer", "").trim());
        return TextUtils.isEmpty(value) ? null : value;
    }
}
