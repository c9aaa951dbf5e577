/*
 * Shared helpers for toasts, locally saved accounts, input checks and screen size. Accounts are
 * stored as one JSON array per storage name in the SDK preference file, read and written through
 * CSGameSDK.rpContext, so that context must be set first. saveAccount removes duplicates and
 * appends, which keeps the list in save order with the newest last. Each check method shows a
 * toast naming the first problem and returns false, or returns true when the input passes.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonUtil {

    public static void showMessage(Context context, String msg) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 账号按存储名保存为 JSON 列表，最新的在最后；未初始化或没有账号时返回 null
     */
    public static List<Account> getAllAccount(String fileName) {
        // Without the SDK context no preferences can be read, so this is treated as having no
        // accounts.
        if (CSGameSDK.rpContext == null) {
            return null;
        }
        String json = (String) SharedPreferenceUtil.getPreference(CSGameSDK.rpContext, fileName, "");
        // An empty stored string means nothing has been saved. Otherwise fastjson parses the
        // array, whose order is the save order.
        return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, Account.class);
    }

    public static void saveAccount(Account account, String fileName) {
        if (CSGameSDK.rpContext == null) {
            return;
        }
        // A missing game id is filled in from the current game parameters so that the duplicate
        // check below and getLastAccountFormGameid can match it. If the parameters are not set,
        // the id stays null, and TextUtils.equals treats two nulls as equal.
        if (account.getGameid() == null && CSGameSDK.mGameParams != null) {
            account.setGameid(CSGameSDK.mGameParams.getGameId());
        }
        List<Account> accounts = getAllAccount(fileName);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // Removes every entry with the same user name and game id through the iterator, which
        // avoids ConcurrentModificationException. The same name under another game id is kept.
        for (Iterator<Account> it = accounts.iterator(); it.hasNext(); ) {
            Account a = it.next();
            if (TextUtils.equals(a.getUserName(), account.getUserName()) && TextUtils.equals(a.getGameid(), account.getGameid())) {
                it.remove();
            }
        }
        // The account is appended last so a re-saved account becomes the newest. For example,
        // saving B into [A, B, C] gives [A, C, B].
        accounts.add(account);
        // The whole list is serialised again and replaces the stored string.
        SharedPreferenceUtil.savePreference(CSGameSDK.rpContext, fileName, JSON.toJSONString(accounts));
    }

    /**
     * Builds an Account from the name and password plus the login type and token, then stores it
     * through the same duplicate-removing path as any other account.
     */
    public static void saveMobileLoginAccount(String userName, String password, String fileName, String type, String accessToken) {
        Account account = new Account(userName, password);
        account.setType(type);
        account.setAccessToken(accessToken);
        saveAccount(account, fileName);
    }

    /**
     * 当前游戏最后保存的账号
     */
    public static Account getLastAccountFormGameid(String fileName) {
        List<Account> accounts = getAllAccount(fileName);
        if (accounts == null || CSGameSDK.mGameParams == null) {
            return null;
        }
        // Scans from the end because the newest save is last. For [A(g1), B(g2), C(g1)] with
        // current game g1, it returns C.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(CSGameSDK.mGameParams.getGameId(), accounts.get(i).getGameid())) {
                return accounts.get(i);
            }
        }
        return null;
    }

    public static boolean isPhoneNum(Context context, String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        // Matches exactly 11 digits starting with 1, with a second digit from 3 to 9. For example,
        // 13812345678 passes and 12812345678 fails; null returns false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            showMessage(context, "手机号码不能为空");
            return false;
        } else if (!isPhoneNumber(phone)) {
            showMessage(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showMessage(context, "验证码不能为空");
            return false;
        } else if (!code.matches("^\\d{4,6}$")) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Checks in order and stops at the first failure, so only one message shows. Every branch
     * except the last falls through to return false.
     */
    public static boolean checkFormat(Context context, String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "账号不能为空");
        } else if (!isUserNameCorrect(userName)) {
            showMessage(context, "账号格式不正确");
        } else if (TextUtils.isEmpty(password)) {
            showMessage(context, "密码不能为空");
        } else if (!isPasswordCorrect(password)) {
            showMessage(context, "密码格式不正确");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 账号：4-20位字母、数字或下划线
     */
    public static boolean isUserNameCorrect(String userName) {
        // In Java, \w covers ASCII letters, digits and underscore by default. A null name throws
        // NullPointerException, so callers check for empty first, as checkFormat does.
        return userName.matches("^\\w{4,20}$");
    }

    /**
     * 密码：6-20位非空白字符
     */
    public static boolean isPasswordCorrect(String password) {
        // Any non-whitespace characters count, so symbols are allowed, with a length from 6 to 20.
        return password.matches("^\\S{6,20}$");
    }

    /**
     * 1 竖屏，2 横屏
     */
    public static int getScreenDirection(Context context) {
        // Any orientation other than portrait, including undefined, maps to 2.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
    }

    /**
     * 屏幕宽度，单位 dp
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels are divided by density and truncated. For example, 1080 px at density 2.75 gives
        // 392 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * 屏幕高度，单位 dp
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /**
     * 屏幕宽度，单位 px
     */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度，单位 px
     */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
