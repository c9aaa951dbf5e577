/*
 * Reads SDK settings from the sdk.properties asset, with variants that decrypt the value, fall
 * back to an integer manifest meta-data entry, or use a fixed default when the key is empty. Every
 * call reopens and parses the asset, and a missing asset gives "". getSDKVersionName builds a
 * version string from several of these settings.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkPropertiesUtil {
    private static final String TAG = "4366:SdkProperties";

    public static String getSdkProperty(Context context, String s) {
        Properties pro = new Properties();
        String rs = "";
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "找不到配置文件");
            return rs;
        }
        // A missing key gives "" rather than null, so callers can test isEmpty or length directly.
        return pro.getProperty(s, "");
    }

    //获取sdk.properties文件中的值，解密后返回
    public static String getSdkDecryptProperty(Context context, String key) {
        Properties pro = new Properties();
        String rs = "";
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return rs;
        }
        // The value is trimmed before the check, so a blank or absent value returns "" without
        // calling DecryptUtil.
        rs =  TextUtils.isEmpty(pro.getProperty(key, "").trim()) ? "" : DecryptUtil.decrypt(pro.getProperty(key, "").trim());
        return rs;
    }

    /**
     * 获取配置文件中对应的值
     * @param sdkKey  从sdk.properties中获取的key
     * @param manifestKey 从AndroidManifest中获取到的meta key
     * @param isDecrypt sdkKey对应的是否是加密的
     */
    public static String getDataFromConfig(Context context,String sdkKey,String manifestKey,boolean isDecrypt) {
        String result = "";
        if(isDecrypt)
            result = getSdkDecryptProperty(context,sdkKey);
        else
            result = getSdkProperty(context,sdkKey);
        // The manifest is consulted only when the properties lookup gave nothing.
        if (TextUtils.isEmpty(result)) {
            result = "";
            //获取AndroidManifest文件中的值
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 when the key is absent, so a missing meta-data entry
                // yields "0". A null metaData throws inside the try and leaves result as "".
                result = String.valueOf(info.metaData.getInt(manifestKey));
            } catch (Exception e) {
            }
        }
        return result;
    }


    public static String getSDKVersionName(Context context){
        String result = SdkPropertiesUtil.getSdkProperty(context, "sdkversion");
        //如果sdk.properties中未设置版本号，设置为默认号
        if (TextUtils.isEmpty(result)) {
            // Used when sdk.properties sets no version.
            result = "10.0.0alpha";
        }

        //初始弹窗样式
        if("2".equals(getFirstDialogType(context))){
            result += "r";
        }

        //浮点样式
        if("2".equals(SdkPropertiesUtil.getSdkProperty(context, "float_type"))) {
            result += "h";
        }

        //sdk弹窗样式
        if("2".equals(getSdkTheme(context))){
            result += "n";
        }

        return result;
    }

    public static String getFirstDialogType (Context context) {
        String result = "1";
        // The initial "1" is overwritten at once; the empty check below supplies the default.
        result = SdkPropertiesUtil.getSdkProperty(context, "firstType");
        if (TextUtils.isEmpty(result)) {
            result = "1";
        }
        return result;
    }

    public static String getSdkTheme(Context context){
        String result = "1";
        result = SdkPropertiesUtil.getSdkProperty(context, "sdkTheme");
        if(TextUtils.isEmpty(result)){
            result = "1";
        }
        return result;
    }

    public static String getLoginWays(Context context){
        String result = "1";
        result = SdkPropertiesUtil.getSdkProperty(context, "loginWays");
        if(TextUtils.isEmpty(result)){
            result = "1";
        }
        return result;
    }
    public static String getPayTheme(Context context){
        // Pay and protocol styles default to "0", unlike the other style getters, which default to
        // "1".
        String result = "0";
        result = SdkPropertiesUtil.getSdkProperty(context, "payTheme");
        if(TextUtils.isEmpty(result)){
            result = "0";
        }
        return result;
    }
    /**
     * 协议弹窗样式
     */
    public static String getProtocolType(Context context) {
        String result = "0";
        result = SdkPropertiesUtil.getSdkProperty(context, "protocolType");
        if(TextUtils.isEmpty(result)){
            result = "0";
        }
        return result;
    }

    public static String getProperty(Context context, String key) {
        String value = getSdkProperty(context, key);
        // Values longer than 33 characters are taken as encrypted and reread through the
        // decrypting path. For example, a 40-character value is decrypted, while "1" is returned
        // as is.
        if (value.length()>33) {
            value = getSdkDecryptProperty(context, key);
        }
        return value;
    }
}
