/*
 * Decides whether the device looks like an emulator and, if so, asks the server whether this game
 * blocks emulator logins or registrations. isEmulator runs seven checks joined by short-circuit
 * OR, so the first one that fires decides, and caches the result in preferences after its first
 * run in a process. check answers at once with "not limited" on a real device; on an emulator it
 * posts the game id and parent id to the limit endpoint and reports the matching server flag
 * through the callback. When the reply is not successful or cannot be read, registration is
 * treated as limited and login as not limited.
 */
package com.cs.csgamesdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.emultor.EasyProtectorLib;
import com.cs.csgamesdk.util.emultor.EmulatorCheckCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmulatorDetector {

    /**
     * Static per process: false until the first isEmulator call, after which the preference saved
     * by that call is returned instead of checking again.
     */
    private static boolean isChecked = false;

    private static final String EMULATOR_CHECKED = "emulator_checked";

    public interface DetectCallback{
        void hasLimited(boolean hasLimited);
    }

    /**
     * Flag values passed through check to pick which server limit is reported.
     */
    private static final int register = 1;
    private static final int login = 0;

    public static void isRegisterLimited(final Context context, DetectCallback detectCallback){
        check(context,detectCallback,register);
    }

    public static void isLoginLimited(final Context context, DetectCallback detectCallback){
        check(context,detectCallback,login);
    }

    private static void check(final Context context, final DetectCallback detectCallback, final int flag){
        //模拟器检测1
        if (context == null || detectCallback == null)return;
        final boolean isEmulator = isEmulator(context);
        // This second isEmulator call only feeds the log; it returns the cached value because the
        // first call already set isChecked.
        Log.d("GameSdk","模拟器："+isEmulator(context));
        if (!isEmulator){
            detectCallback.hasLimited(false);
        }else {
            Map<String, Object> params = new HashMap<String, Object>();
            // Reads CSGameSDK.mGameParams directly, so init must have stored the game params
            // before an emulator check reaches this branch.
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            params.put("game_pid", SPConfigUtil.getParentId(context));
            HttpAsyncTask.newInstance().doPost(context, Constant.LIMIT_REGISTER_LOGIN, params, "正在处理...", new CSMasterHttpCallBack(){
                @Override
                public void onCancel() {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (Constant.SUCCESS.equals(jsonObject.optString("code"))){
                            // Each opt call returns null for a missing level, so a reply without
                            // data.game.GameOftenConfig throws here and falls into the catch
                            // defaults. Only a limit value of 1 means limited; a missing value
                            // reads as 0, i.e. not limited.
                            int loginCode = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_login_limit");
                            int regCode = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_reg_limit");
                            if (flag == login){
                                detectCallback.hasLimited(loginCode == 1);
                            }else if (flag == register){
                                detectCallback.hasLimited(regCode == 1);
                            }
                        } else {
                            // Any other code gets the same default answer as an error below.
                            detectCallback.hasLimited(flag == register);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //报错，就按照默认方案检测
                        if (flag == login){
                            detectCallback.hasLimited(false);
                        }else if (flag == register){
                            detectCallback.hasLimited(true);
                        }
                    }
                }
            });
        }
    }

    public static boolean isEmulator(Context context) {
        boolean emulatorResult = false;
        if (isChecked){
            emulatorResult = (boolean) SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
        }else {
            isChecked = true;
            //模拟器检测1：
            emulatorResult = EasyProtectorLib.checkIsRunningInEmulator(context, new EmulatorCheckCallback() {
                @Override
                public void findEmulator(String s) {
                    Log.d("GameSdk", "设备信息: " + s);
                }
            }) ||
                    //模拟器检测2：
                    checkPlatform() ||
                    //模拟器检测3：
                    checkFlavor() ||
                    //模拟器检测4：
                    checkFile() ||
                    //模拟器检测5：
                    notHasBlueTooth() ||
                    //模拟器检测6：
                    !supportCameraFlash(context) ||
                    //模拟器检测7：
                    isLanDie();
            // Saved under emulator_checked; later calls in this process return this value, while a
            // new process runs the checks again.
            SharedPreferenceUtil.savePreference(context,EMULATOR_CHECKED,emulatorResult);
        }

        return emulatorResult;//--->返回false是真机，返回true是模拟机
    }

    //模拟器检测6：
    //判断设备是否支持闪光灯
    private static boolean supportCameraFlash(Context context) {
        //android.hardware.camera.flash这个属性是检查有没闪光灯的功能
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    //模拟器检测5：
    //蓝牙是否存在检测
    private static boolean notHasBlueTooth() {
        // A missing adapter or an empty adapter name counts as no Bluetooth; an exception leaves
        // the answer false, i.e. Bluetooth present.
        boolean notHasBluetooth = false;
        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba == null) {
                notHasBluetooth = true;
            } else {
                //以防万一，再判断蓝牙设备名称是否为空
                String name = ba.getName();
                if (TextUtils.isEmpty(name)) {
                    notHasBluetooth = true;
                }
            }
        } catch (Exception e) {
        }
        return notHasBluetooth;
    }

    //模拟器检测2：
    //已知模拟器的ro.hardware特征值
    private static boolean checkPlatform() {
        boolean flag = false;
        // The lowercased value must equal one of the cases exactly; a missing or empty property
        // comes back null from getProperty and the check is false.
        String hardware = getProperty("ro.hardware");
        if (hardware != null) {
            String tempValue = hardware.toLowerCase();
            Log.w("GameSdk", "ro.hardware: " + tempValue);
            switch (tempValue) {
                case "ttvm_x86":
                case "ttvm":
                case "nox":
                case "mumu":
                case "cancro":
                case "intel":
                case "vbox":
                case "vbox86":
                case "android_x86":
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    //模拟器检测3：
    //ro.build.flavor包含一些固定特征值---> --aosp
    private static boolean checkFlavor() {
        boolean flag = false;
        // Matches are exact, not substring: "aosp-user" matches but a longer flavor that merely
        // contains it does not.
        String hardware = getProperty("ro.build.flavor");
        if (hardware != null) {
            String tempValue = hardware.toLowerCase();
            Log.w("GameSdk", "ro.build.flavor: " + tempValue);
            switch (tempValue) {
                case "aosp_shamu-user":
                case "aosp-user":
                case "vbox":
                case "sdk_gphone":
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    //模拟器检测4：
    //模拟器目前已知的一些特征文件
    private static boolean checkFile() {
        boolean flag = false;
        String allPaths[] = {
                "/sys/module/vboxguest", // VBox
                "/sys/module/vboxsf", // VBox
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk", // MuMu(木木)模拟器安装路径
                "/system/bin/TianTian.ini", // 天天模拟器
                "/system/bin/microvirtd", // 微端模拟器
                "/system/priv-app/com.bluestacks.settings/com.bluestacks.settings.apk", // 蓝叠(BlueStacks)模拟器安装路径
                "/storage/emulated/0/Android/data/com.bignox.app.store.hd", // 夜神模拟器
                "/init.shamu.rc"
        };

        // Stops at the first path that exists; if none exists the result is false.
        for (String path : allPaths) {
            File file = new File(path);
            if (file.exists()) {
                Log.w("GameSdk", "checkFile: " + path);
                flag = true;
                break;
            }
        }
        return flag;
    }

    //模拟器检测7：
    //蓝叠(BlueStacks)模拟器
    private static boolean isLanDie() {
        // Searches /sys for names starting with bst and counts as positive only if the output
        // mentions /sys/module/bstinput.
        return checkFileByCommond("find /sys -name bst*", "/sys/module/bstinput");
    }

    //模拟器检测7：
    //执行cmd命令
    private static boolean checkFileByCommond(String cmd, String dst) {
        boolean flag = false;
        String test = "";

        try {
            // The command is split on single spaces and run without a shell, so "bst*" reaches
            // find as a literal pattern that find matches itself; error output is merged into the
            // same stream.
            Process su = new ProcessBuilder(cmd.split(" ")).redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(su.getInputStream()));

            // The output, errors included, is read to its end before waiting for the process to exit.
            char[] buf = new char[4096];
            StringBuilder result = new StringBuilder();
            int bytesRead;
            while ((bytesRead = in.read(buf)) > 0) {
                result.append(buf, 0, bytesRead);
            }
            in.close();
            su.waitFor();

            test = result.toString();
            Log.w("GameSdk", "test: " + test);

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // After an I/O error or interruption test is still empty, so the result is false.
        if (0 != test.length() && test.contains(dst)) {
            flag = true;
        }
        return flag;
    }

    //模拟器检测2、3
    //获取SystemProperties.get的内容
    private static String getProperty(String propName) {
        String value = null;
        try {
            // SystemProperties is not public API, so get is reached by reflection; any failure
            // leaves value null.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object roSecureObj = method.invoke(null, propName);
            if (roSecureObj != null)
                value = (String) roSecureObj;
        } catch (Exception e) {
        }

        // Empty values become null, so callers need only one null check for both missing and
        // empty.
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }
}
