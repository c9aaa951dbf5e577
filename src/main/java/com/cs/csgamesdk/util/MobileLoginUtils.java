/*
 * Looks up and clears the one-key-login access token saved for a phone number in the mobile-login
 * account file. Both methods reread the stored account list through CommonUtil and act only on
 * records whose user name and game id match. Clearing works by saving the account again with an
 * empty token.
 */
package com.cs.csgamesdk.util;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

public class MobileLoginUtils {

    /**
     * 获取mobilelogin时一键登录接口的access_token
     */
    public static String getMobileLoginToken(String phoneNum) {
        if (CommonUtil.getAllAccount(Constant.MOBILE_LOGIN_FILE) != null) {
            for (Account account : CommonUtil.getAllAccount(Constant.MOBILE_LOGIN_FILE)) {
                // A record matches only when the stored user name equals phoneNum and its game id
                // equals the running game's id, so the same number saved under another game is
                // skipped. phoneNum must be non-null because equals is called on it.
                if (phoneNum.equals(account.getUserName()) && CSGameSDK.mGameParams.getGameId().equals(account.getGameid())) {
                    return account.getAccessToken();
                }
            }
        }
        // Returned when the file yields no list or no record matches.
        return "";
    }

    /**
     * 清除mobilelogin时一键登录接口返回的access_token
     */
    public static void clearMobileLoginToken(String phoneNum) {
        if (CommonUtil.getAllAccount(Constant.MOBILE_LOGIN_FILE) != null) {
            for (Account account : CommonUtil.getAllAccount(Constant.MOBILE_LOGIN_FILE)) {
                if (phoneNum.equals(account.getUserName()) && CSGameSDK.mGameParams.getGameId().equals(account.getGameid())) {
                    // Rewrites each matching record with its password kept, type "mobile" and an
                    // empty token.
                    CommonUtil.saveMobileLoginAccount(phoneNum,account.getPassword(),Constant.MOBILE_LOGIN_FILE,"mobile","");
                }
            }
        }
    }
}
