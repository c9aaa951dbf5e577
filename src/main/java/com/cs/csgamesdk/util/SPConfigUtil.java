/*
 * Typed getters and setters over stored preferences: privacy consent, protocol id, first-login and
 * auto-login flags, parent id, one-key-login token and app start time. Most go through
 * SharedPreferenceUtil with a default for each key and cast the result. Each cast assumes the key
 * was saved with the same type it is read as. needActive instead reads the csmasterSDK preference
 * file directly.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

public class SPConfigUtil {
    private final static String TAG = "4366:SPConfig";
    /*************隐私协议 弹出dialog********************/
    //是否同意隐私协议
    public static boolean checkPravicy(Context context){
        // Defaults to false, so consent counts as not given until setPravicy(context, true) has
        // been saved.
        return (boolean) SharedPreferenceUtil.getPreference(context, "pravicy_agee", false);
    }

    public static void setPravicy(Context context,boolean b){
        SharedPreferenceUtil.savePreference(context,"pravicy_agee",b);
    }

    //当前使用的隐私协议编号
    public static void setProtocols(Context context, String protocols){
        SharedPreferenceUtil.savePreference(context,"protocols",protocols);
    }
    public static boolean isSameProtocols(Context context, String protocols){
        // The "*" default means no protocol id matches before setProtocols is first called; for
        // example, isSameProtocols(ctx, "3") on a fresh install is false. The argument must be
        // non-null.
        String p = (String) SharedPreferenceUtil.getPreference(context, "protocols", "*");
        return protocols.equals(p);
    }
    /*******************************************/

    /**
     * 是否第一次登陆
     * @param context  上下文
     * @return         是或否
     */
    public static boolean isFirstLogin(Context context) {
        // Defaults to true, so a fresh install counts as a first login until
        // setFirstLogin(context, false) is saved.
        return (boolean) SharedPreferenceUtil.getPreference(context, "first_login", true);
    }

    /**
     * 是否第一次登陆
     * @param context   上下文
     * @param isFirst   参数
     */
    public static void setFirstLogin(Context context,boolean isFirst) {
        SharedPreferenceUtil.savePreference(context,"first_login",isFirst);
    }

    /**
     * 是否需要激活
     * @param context  上下文
     * @return         是或否
     */
    public static boolean needActive(Context context) {
        // Reads the "needActivation" flag from the csmasterSDK file, with true as the default when
        // the key is absent.
        return context.getSharedPreferences("csmasterSDK", Context.MODE_PRIVATE).getBoolean("needActivation",true);
    }

    /**
     * 保存pid
     * @param context  上下文
     * @param pid      pid
     */
    public static void setParentId(Context context,String pid){
        SharedPreferenceUtil.savePreference(context,"parent_id",pid);
    }

    public static String getParentId(Context context) {
        return (String) SharedPreferenceUtil.getPreference(context, "parent_id", "");
    }

    /**
     * 是否是自动登录
     */
    public static boolean isAutoLogin(Context context){
        // Stored under a different key from the last-login flag below; both default to false.
        return (boolean) SharedPreferenceUtil.getPreference(context, "auto_login4366", false);
    }

    public static void setAutoLogin(Context context,boolean isAuto){
        SharedPreferenceUtil.savePreference(context,"auto_login4366",isAuto);
    }

    public static boolean isLastLoginAuto(Context context){
        return (boolean) SharedPreferenceUtil.getPreference(context, "auto_lastlogin4366", false);
    }

    public static void setLastLoginAuto(Context context,boolean isAuto) {
        SharedPreferenceUtil.savePreference(context,"auto_lastlogin4366",isAuto);
    }

    /**
     * 保存一键登陆accesstoken
     */
    public static void setAccessToken(Context context,String token){
        SharedPreferenceUtil.savePreference(context, "accessToken", token);
    }
    public static String getAccessToken(Context context){
        return (String) SharedPreferenceUtil.getPreference(context,"accessToken","");
    }

    /**
     * 存储app启动时间
     * @param time  当前的时间戳
     */
    public static void storeAppStartTime(Context context,long time) {
        // Saved as a long. getAppStartTime reads it back with the 0L default and casts to long, so
        // a boxed Integer default would not fit that cast.
        SharedPreferenceUtil.savePreference(context,"start4366",time);
    }

    /**
     * 获取存储的app启动时间
     * @return      返回时间戳
     */
    public static long getAppStartTime(Context context) {
        return (long) SharedPreferenceUtil.getPreference(context,"start4366",0L);
    }

}
