/*
 * Builds the form parameters for each login request. Every builder starts from a fresh map of
 * device and game fields, copies it, then adds its own credentials: mobile number and captcha
 * code, a stored phone token, username and password, or a stored access token or auth code.
 * buildLoginParams picks among the first three, taking the token path only when five conditions
 * all hold.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 用于构建各种登录方式的Params
 */
public class LoginParamsUtils {

    public static Map<String, Object> buildLoginParams(Context context, GameParams mGameParams, boolean mobileCodeLogin, String username, String password, ILoginParamsListener listener) {
        Map<String, Object> loginParams = new HashMap<String, Object>();
        // A captcha login always wins; otherwise the token path needs a phone-number username with
        // a stored token, an empty password, auto login on and not the first login, and any failed
        // condition falls back to username and password.
        if (mobileCodeLogin){
            loginParams = buildPhoneCodeParams(context,mGameParams,username,password);
        }else {
            //是否是手机号，是否有token，密码为空(或者自动登录开启),是否开启首次登录(首次登录只用账号密码登录)
            if (CommonUtil.isPhoneNum(context,username) && hasPhoneToken(username) && TextUtils.isEmpty(password)
                    && SPConfigUtil.isAutoLogin(context) && !SPConfigUtil.isFirstLogin(context)){//token登录;
                // The listener is told about the token choice before the params are built; it is
                // used only on this path, so the other paths never touch it.
                listener.isMobileLoginbyToken();
                loginParams = buildPhoneTokenParams(context,mGameParams,username);
            }else {
                loginParams = buildAccountLoginParams(context,mGameParams,username,password);
            }
        }
        return loginParams;
    }

    public interface ILoginParamsListener {
        void isMobileLoginbyToken();
    }

    //判断是否有token（协助手机号登录判断）
    private static boolean hasPhoneToken(String username) {
        // A null or an empty stored token both count as no token.
        return !TextUtils.isEmpty(MobileLoginUtils.getMobileLoginToken(username));
    }

    /**
     * 构建共同的数据参数
     */
    private static Map<String, Object> buildCommonParams(Context context, GameParams mGameParams) {
        String imei = DeviceManager.getInstance().getImei(context);
        // An empty IMEI falls back to the SDK's own unique id.
        if (TextUtils.isEmpty(imei)){
            imei = UniqueIDUtil.getUniqueId(context);
        }
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(context);

        Map<String, Object> commonParams = new HashMap<String, Object>();
        commonParams.put("uuid", DevicesUtil.getUUID(context));
        commonParams.put("device_imei", imei);
        commonParams.put("device_oaid", OaIdUtils.getOAID());
        commonParams.put("platform", "android");
        commonParams.put("device_os", os);
        commonParams.put("device_brand", DevicesUtil.getBrand());
        commonParams.put("device_model", deviceModel);
        commonParams.put("device_network", netWorkType);
        //判断是否模拟器
        commonParams.put("is_emulator", EmulatorDetector.isEmulator(context) ? 1 : 0);
        commonParams.put("sdk_version", SdkPropertiesUtil.getSDKVersionName(context));
        // Without game params, referer and game_id are left out; with them, a null value is sent
        // as an empty string.
        if (mGameParams != null) {
            commonParams.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            commonParams.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
        }
        return commonParams;
    }

    private static Map<String, Object> buildAccountLoginParams(Context context, GameParams mGameParams, String username, String password) {
        // Credentials are added to a copy of the common map, so each builder returns its own map.
        Map<String, Object> loginParams = new HashMap<String, Object>(buildCommonParams(context,mGameParams));
        loginParams.put("username", username);
        loginParams.put("password", password);

       return loginParams;
    }

    private static Map<String, Object> buildPhoneCodeParams(Context context,GameParams mGameParams, String username, String password) {
        Map<String, Object> loginParams = new HashMap<String, Object>(buildCommonParams(context,mGameParams));
        loginParams.put("mobile", username);
        loginParams.put("captcha_code", password);
        return loginParams;
    }

    private static Map<String, Object> buildPhoneTokenParams(Context context, GameParams mGameParams, String username) {
        Map<String, Object> loginParams = new HashMap<String, Object>(buildCommonParams(context,mGameParams));
        loginParams.put("access_token", MobileLoginUtils.getMobileLoginToken(username));
        return loginParams;
    }

    public static Map<String, Object> buildWxAutoLoginParams(Context context, GameParams mGameParams) {
        Map<String, Object> params = new HashMap<>(buildCommonParams(context,mGameParams));
        // The token comes from the stored config rather than from a caller argument.
        params.put("access_token", SPConfigUtil.getAccessToken(context));
        return params;
    }

    public static Map<String, Object> buildWxAuthLoginParams(Context context, String code, GameParams mGameParams) {
        Map<String, Object> params = new HashMap<>(buildCommonParams(context,mGameParams));
        // Puts game_id again, replacing the common value with the raw getGameId result.
        params.put("game_id", mGameParams.getGameId());
        params.put("code", code);
        return params;
    }
}
