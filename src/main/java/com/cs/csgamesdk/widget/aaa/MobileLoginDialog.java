/*
 * Presents a phone-number and SMS-code login screen through BaseDialog's hooks. loadLayout sets
 * the layout, findViewById binds views by resource name, processLogic fills the initial state (and
 * needs those views bound), and setListener wires clicks and keyboard actions. Requesting a code
 * goes through AccountUtil together with one shared countdown timer. Submitting hands the number
 * and code to a new LoginDialog flagged as a mobile login. The account, register and privacy links
 * each dismiss this dialog and open another one, and show refuses to display while a
 * RegisterDialog or LoginDialog is tracked as showing.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;

public class MobileLoginDialog extends BaseDialog {
    private EditText etMobile;
    private EditText etVertifyCode;
    private TextView tvPravicy;
    private TextView tvPravicy2;
    /**
     * Never called here on success; it is passed unchanged to whichever dialog replaces this one,
     * and receives onFailure when the back key is pressed.
     */
    private CSCallback<LoginResponse> mCallback;
    private Button btnLogin;
    private Button btnCode;
    private CheckBox mCheckBox;
    private Context context;
    /**
     * Copied into the mobile field by processLogic only when non-empty, so it must be set before
     * the dialog is shown to take effect.
     */
    private String phoneNumber;
    private ImageView ivCleanMobile;
    /**
     * Built once with a 60 * 1000 ms total and a 1000 ms step, so about 60 ticks, and bound to
     * btnCode.
     */
    private AuthCodeTimer timer;
    public static final String TAG = "4366" + ":mobilelogin";
    private LinearLayout layoutRegister;
    private LinearLayout layoutLoginAccount;
    /**
     * Only the initial state of the checkbox; ticking or unticking the box later does not write
     * back to this field.
     */
    private boolean checked = false;

    public MobileLoginDialog(Context context) {
        super(context, 0.9F);
        this.context = context;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCallback(CSCallback<LoginResponse> mCallback) {
        this.mCallback = mCallback;
    }

    public CSCallback<LoginResponse> getCallback() {
        return mCallback;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    protected void findViewById() {
        btnCode = findViewById(ResourceUtil.getId(getContext(), "btn_get_code"));
        btnLogin = findViewById(ResourceUtil.getId(getContext(), "btn_login"));
        etMobile = findViewById(ResourceUtil.getId(getContext(), "et_mobile"));
        etVertifyCode = findViewById(ResourceUtil.getId(getContext(),
                "et_common_code"));
        mCheckBox = findViewById(ResourceUtil.getId(getContext(), "cb"));
        tvPravicy = findViewById(ResourceUtil.getId(getContext(), "tv_privacy"));
        tvPravicy2 = findViewById(ResourceUtil.getId(getContext(), "tv_privacy2"));
        ivCleanMobile = findViewById(ResourceUtil.getId(getContext(), "iv_clean"));
        layoutRegister = findViewById(ResourceUtil.getId(getContext(),
                "layout_register"));
        layoutLoginAccount = findViewById(ResourceUtil.getId(getContext(),
                "layout_account_login"));
    }

    @Override
    protected void processLogic() {
        layoutHead.setVisibility(View.GONE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "title_login_mobile"));
        etVertifyCode.setHint(ResourceUtil.getString(context, "base_hint_code"));
        etVertifyCode.setSingleLine();
        // IME_ACTION_GO must match the action tested in the code field's editor listener,
        // otherwise the keyboard's submit key would not log in; NO_EXTRACT_UI stops the
        // full-screen landscape editor.
        etVertifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
        etVertifyCode.setImeOptions(EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The null check keeps an existing timer when processLogic runs again, so a countdown
        // already in progress is not replaced.
        if (timer == null) {
            timer = new AuthCodeTimer(getContext(), 60 * 1000, 1000, btnCode);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            etMobile.setText(phoneNumber);
        }
        mCheckBox.setChecked(checked);
    }

    @Override
    protected void setListener() {
        ivCleanMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the number also clears the code, since a code is tied to the number it
                // was sent to.
                etMobile.setText("");
                etVertifyCode.setText("");
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_getcode", "手机登录界面-点击获取验证码");
                String text = etMobile.getText().toString();
                sendCode(text);
            }
        });
        tvPravicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PravicyDialog pravicyDialog = new PravicyDialog(context);
                pravicyDialog.setDialogFrom(MobileLoginDialog.this);
                pravicyDialog.setType(0);
                pravicyDialog.show();
            }
        });
        tvPravicy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PravicyDialog pravicyDialog = new PravicyDialog(context);
                pravicyDialog.setDialogFrom(MobileLoginDialog.this);
                pravicyDialog.setType(1);
                pravicyDialog.show();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_sjdl", "手机登录界面-点击立即登录");
                //协议类型为"0"时必须勾选协议，否则由客户端强制勾选
                if (!mCheckBox.isChecked()
                    && "0".equals(SdkPropertiesUtil.getProtocolType(context))) {
                    CommonUtil.showMessage(context, ResourceUtil.getString(context,
                        "tips_agree"));
                } else {
                    // Reached either with the box ticked or when the protocol type is not "0"; in
                    // the latter case the box is ticked for the user before the code check. For
                    // example, with type "1" and an empty box, the box becomes ticked even if
                    // checkAuthCode then rejects the code.
                    mCheckBox.setChecked(true);
                    if (CommonUtil.checkAuthCode(getContext(),
                        etVertifyCode.getText().toString().trim())) {
                        login();
                    }
                }
            }
        });
        layoutRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_register", "手机登录界面-点击一键注册");
                register();
            }
        });
        layoutLoginAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_mobile_account", "手机登录界面-点击账号登录");
                dismiss();
                LoginDialog loginDialog = new LoginDialog(context);
                loginDialog.setCallback(mCallback);
                loginDialog.show();
            }
        });
        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true on an invalid number consumes the action. With a valid number and
                // btnCode disabled, nothing is sent and false is returned.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Report.report("click_mobile_getcode", "手机登录界面-点击获取验证码");
                    String number = textView.getText().toString();
                    if (!CommonUtil.checkPhone(context, number)) {
                        return true;
                    }
                    if (btnCode.isEnabled()) {
                        sendCode(number);
                    }
                }
                return false;
            }
        });
        etVertifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The order differs from the login button: the code is checked first, then the
                // keyboard is hidden, then agreement is checked. There is no auto-tick, so with a
                // protocol type other than "0" the login goes ahead with the box left as it is.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Report.report("click_sjdl", "手机登录界面-点击立即登录");
                    if (!CommonUtil.checkAuthCode(context, textView.getText().toString().trim())) {
                        return true;
                    }
                    DevicesUtil.hideShowKeyboard(context);
                    if (!mCheckBox.isChecked()
                        && "0".equals(SdkPropertiesUtil.getProtocolType(context))) {
                        CommonUtil.showMessage(context, ResourceUtil.getString(context,
                            "tips_agree"));
                        return true;
                    }
                    login();
                }
                return false;
            }
        });
    }

    private void sendCode(String number) {
        // Only success is reported; onFailure does nothing, so a failed request leaves the dialog
        // as it was.
        AccountUtil.sendLoginMsgCode(context, number, timer, new IHttpCallback() {
            @Override
            public void onSuccess(String response) {
                Report.report("cbs_mobile_getcode", "手机登录界面-获取验证码成功");
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * This dialog is dismissed before the LoginDialog runs its login with the trimmed number and
     * code. The LoginDialog then receives a reference back to this instance.
     */
    private void login() {
        dismiss();
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.setmGameParams(CSGameSDK.mGameParams);
        loginDialog.setIsMobileLogin(true);
        loginDialog.setCallback(mCallback);
        loginDialog.login(context,
                etMobile.getText().toString().trim(), etVertifyCode.getText().toString().trim());
        loginDialog.setMobileLoginDialog(this);
    }

    private void register() {
        // On an emulator, a message is shown and this dialog stays open; otherwise it is replaced
        // by a RegisterDialog that carries the same callback.
        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean isVirtual) {
                if (isVirtual) {
                    CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                } else {
                    dismiss();
                    RegisterDialog registerDialog = new RegisterDialog(context);
                    registerDialog.setCallback(mCallback);
                    registerDialog.show();
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_login_mobile");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is reported as a failure to the callback before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                mCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void show() {
        // Dialogs are looked up by the plain names "RegisterDialog" and "LoginDialog"; if either
        // is present, the call returns without showing anything.
        boolean noExistRegisterDialog = !ShowingDialogs.getInstance().containsDialog("RegisterDialog");
        boolean noExistLoginDialog = !ShowingDialogs.getInstance().containsDialog("LoginDialog");
        if (noExistRegisterDialog && noExistLoginDialog) {
            super.show();
        }
    }
}
