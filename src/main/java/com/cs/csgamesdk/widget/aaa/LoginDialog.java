/*
 * Logs in with a user name and password. It also serves mobile-code, saved-account and
 * post-registration logins through flags set before the dialog is shown or login is called. login
 * builds the parameters through LoginParamsUtils and posts them. On success it hands off to the
 * static completeLogin, which other login flows also call to save the session, update shared
 * state, notify the game and start the post-login checks. On failure it shows the server message
 * and brings back the dialog the user came from. The register and mobile-login links replace this
 * dialog with one that gets the same callback.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.interceptors.InterceptorStarter;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.report.ReportBean;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LoginParamsUtils;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.BaseDialog;

import java.util.Map;

/**
 * 账号密码登录；也用于手机验证码登录、保存账号的静默登录和注册后的登录
 */
public class LoginDialog extends BaseDialog {
    private final Context context;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private LinearLayout layoutRegister;
    private LinearLayout layoutMobileLogin;
    private CSCallback<LoginResponse> mCallback;
    /**
     * Taken from CSGameSDK when the dialog is built; setmGameParams can replace it before login.
     */
    private GameParams mGameParams = CSGameSDK.mGameParams;
    /**
     * Tells LoginParamsUtils to build mobile-code parameters, and makes the success path treat the
     * login as a phone login.
     */
    private boolean isMobileLogin = false;
    /**
     * Combined with lastLoginAccount, makes processLogic log in as soon as the dialog is created.
     */
    private boolean isAutoLogin = false;
    private boolean isRegister = false;
    /**
     * Set by the params builder's callback for a token-based mobile login. Success then counts as
     * a phone login, and failure clears the token.
     */
    private boolean isTokenLogin = false;
    /**
     * Prefilled in place of the last saved account when present.
     */
    private Account lastLoginAccount;
    /**
     * When set, success dismisses it and failure shows it again instead of this dialog.
     */
    private MobileLoginDialog mobileLoginDialog;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public CSCallback<LoginResponse> getCallback() {
        return mCallback;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setmGameParams(GameParams gameParams) {
        mGameParams = gameParams;
    }

    public void setIsMobileLogin(boolean isMobileLogin) {
        this.isMobileLogin = isMobileLogin;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setLastLoginAccount(Account account) {
        lastLoginAccount = account;
    }

    /**
     * 手机验证码登录成功后关闭手机登录框
     */
    public void setMobileLoginDialog(MobileLoginDialog dialog) {
        mobileLoginDialog = dialog;
    }

    @Override
    protected void findViewById() {
        etAccount = findViewById(ResourceUtil.getId(context, "et_account"));
        etPassword = findViewById(ResourceUtil.getId(context, "et_password"));
        btnLogin = findViewById(ResourceUtil.getId(context, "btn_login"));
        layoutRegister = findViewById(ResourceUtil.getId(context, "layout_register"));
        layoutMobileLogin = findViewById(ResourceUtil.getId(context, "layout_mobile_login"));
    }

    @Override
    protected void processLogic() {
        // The whole shared header is hidden; the yellow title is set instead of the black one.
        layoutHead.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText("账号登录");
        // Falls back to the last account saved in LOGIN_FILE; with neither, the fields stay empty.
        Account account = lastLoginAccount != null ? lastLoginAccount : CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE);
        if (account != null) {
            etAccount.setText(account.getUserName());
            etPassword.setText(account.getPassword());
        }
        // 注册后自动用新账号登录
        if (isAutoLogin && lastLoginAccount != null) {
            // Runs inside onCreate, so the request starts on the first show without the user
            // pressing the button.
            login(context, lastLoginAccount.getUserName(), lastLoginAccount.getPassword());
        }
    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_dl", "账号登录界面-点击登录");
                String userName = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // No request is sent unless checkFormat accepts the trimmed name and password.
                if (CommonUtil.checkFormat(context, userName, password)) {
                    login(context, userName, password);
                }
            }
        });
        layoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                RegisterDialog registerDialog = new RegisterDialog(context);
                // The callback is handed on so the game still gets the final result from the
                // register dialog.
                registerDialog.setCallback(mCallback);
                registerDialog.show();
            }
        });
        layoutMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MobileLoginDialog dialog = new MobileLoginDialog(context);
                dialog.setCallback(mCallback);
                dialog.show();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_login");
    }

    /**
     * 登录请求；失败时提示服务器的消息，弹窗未显示时（静默登录、手机登录）显示出来
     */
    public void login(final Context context, final String userName, final String password) {
        // The builder may call back to mark a token-based mobile login, which changes both the
        // success and failure handling below.
        Map<String, Object> params = LoginParamsUtils.buildLoginParams(context, mGameParams, isMobileLogin, userName, password,
                new LoginParamsUtils.ILoginParamsListener() {
                    @Override
                    public void isMobileLoginbyToken() {
                        isTokenLogin = true;
                    }
                });
        HttpAsyncTask.newInstance().doPost(context, Constant.LOGIN, params, "正在登录...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LoginResponse loginResponse = JSON.parseObject(response, LoginResponse.class);
                // The response code compared with Constant.SUCCESS decides which path runs.
                if (Constant.SUCCESS.equals(loginResponse.getCode())) {
                    if (mobileLoginDialog != null) {
                        mobileLoginDialog.dismiss();
                    }
                    // Phone and token logins pass an empty password, so only account logins keep
                    // the typed password in the saved account.
                    boolean phone = isMobileLogin || isTokenLogin;
                    completeLogin(context, loginResponse, phone ? "" : password, phone, mCallback, LoginDialog.this);
                } else {
                    CommonUtil.showMessage(context, loginResponse.getMsg());
                    // A rejected token is cleared so a later attempt does not send it again.
                    if (isTokenLogin) {
                        MobileLoginUtils.clearMobileLoginToken(userName);
                    }
                    showAgain();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is treated as a network failure and restores the dialog the
                // same way.
                CommonUtil.showMessage(context, "网络异常，请稍后再试");
                showAgain();
            }
        });
    }

    /**
     * Brings back the linked mobile login dialog if there is one, otherwise this dialog if it is
     * not already on screen, for example after the auto-login in processLogic.
     */
    private void showAgain() {
        if (mobileLoginDialog != null) {
            mobileLoginDialog.show();
        } else if (!isShowing()) {
            show();
        }
    }

    /**
     * 登录成功的共用处理（账号、手机、微信登录）：保存账号和状态，回调游戏，关闭弹窗，开始登录后的检查
     */
    public static void completeLogin(Context context, LoginResponse response, String password, boolean phone,
                                     CSCallback<LoginResponse> callback, Dialog dialog) {
        // Order matters. Storage and shared flags are updated before the game's callback runs, and
        // the dialog is dismissed before InterceptorStarter starts, so both see the user as logged
        // in.
        LoginResponse.LoginResponseData data = response.getData();
        String userName = data.getUsername();
        // Saved for phone logins too, where the password is empty.
        CommonUtil.saveAccount(new Account(userName, password), Constant.LOGIN_FILE);
        if (phone) {
            // Phone logins also save the access token for this user name in MOBILE_LOGIN_FILE.
            CommonUtil.saveMobileLoginAccount(userName, "", Constant.MOBILE_LOGIN_FILE, "mobile", data.getAccess_token());
        }
        SPConfigUtil.setAccessToken(context, data.getAccess_token());
        SharedPreferenceUtil.savePreference(context, "userName", userName);
        // Marks the first login as done and switches on auto-login for the next start.
        SPConfigUtil.setFirstLogin(context, false);
        SPConfigUtil.setAutoLogin(context, true);
        ReportBean.getInstance().setUid(data.getUser_id());
        ReportBean.getInstance().setRegister_time(data.getRegister_time());
        ReportBean.getInstance().setReg_type(data.getReg_type());
        RealNameSwitch realNameSwitch = RealNameSwitch.getInstance();
        realNameSwitch.setRealName(data.isReal_name());
        realNameSwitch.setAge(data.getAge());
        // A child is real-name verified and under 18. For example, an unverified user aged 17 is
        // not flagged, but a verified user aged 17 is.
        realNameSwitch.setChild(data.isReal_name() && data.getAge() < 18);
        realNameSwitch.setBindPhone(data.isBind_phone());
        // ToutiaoSDKUtil gets "mobile" for phone logins and "account" otherwise, then the user
        // name.
        ToutiaoSDKUtil.collectToutiaoLogin(phone ? "mobile" : "account");
        ToutiaoSDKUtil.setUserUniqueID(userName);
        BaiduSdkUtil.login();
        // Set before the game's callback, so ShakeManager and any code run from the callback see
        // the user as logged in.
        CSGameSDK.isLogined = true;
        CSGameSDK.userName = userName;
        if (callback != null) {
            callback.onSuccess(1, response);
        }
        if (dialog != null) {
            // dialog may be null when a flow completes the login without a dialog of its own.
            dialog.dismiss();
        }
        InterceptorStarter.loginAndLoading(context, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press reports a failed login to the game; super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            mCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }
}
