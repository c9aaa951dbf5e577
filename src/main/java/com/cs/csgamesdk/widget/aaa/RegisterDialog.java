/*
 * Runs the one-tap account registration step of the SDK login flow. It fills the form with a
 * random account and a six-digit password, then checks agreement consent, emulator limits and a
 * click throttle before calling register(). register() masks listed words in the name, builds a
 * device and ad parameter map, RSA-encrypts it and posts it. On success the account is saved, the
 * screen captured and the user sent to LoginDialog for auto-login; on failure a fresh random pair
 * is generated. The LoginResponse callback is handed on to whichever login dialog this one opens.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.ads.BaiduSdkUtil;
import com.cs.csgamesdk.util.ads.GDTSDKUtil;
import com.cs.csgamesdk.util.ads.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册对话框
 */
public class RegisterDialog extends BaseDialog {

    /**
     * Log tag for this dialog; it also tags the filtered user name logged before each request.
     */
    private static final String TAG = "GameSdk:RegisterDialog";
    /**
     * One shared SecureRandom supplies both the random account number and the random password for
     * every refresh.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Read from CSGameSDK.mGameParams each time processLogic runs; it may be null, and then
     * referer and game_id are left out of the request.
     */
    private GameParams mGameParams;
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivRefreshAccount;
    private ImageView ivPwdShow;
    private ImageView ivPwdHide;
    private CheckBox mCheckBox;
    private TextView tvPravicy;
    private TextView tvPravicy2;
    private Button btnRegister;
    /**
     * Result callback for the login flow; it is passed on to LoginDialog or MobileLoginDialog, and
     * onKeyDown reports failure through it on Back.
     */
    private CSCallback<LoginResponse> mCallback;
    private LinearLayout layoutMobileLogin;
    private LinearLayout layoutAccountLogin;
    private Context context;
    /**
     * Time in milliseconds of the last register() call that got past the throttle; 0 lets the
     * first call through.
     */
    private long lastClickTime = 0;
    /**
     * Agreement state set by the caller through setChecked and copied onto the checkbox in
     * processLogic.
     */
    private boolean checked = false;

    public RegisterDialog(Context context){
        super(context, 0.9f);
        this.context = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback){
        mCallback = callback;
    }

    public CSCallback<LoginResponse> getCallback() {
        return mCallback;
    }

    /**
     * Call before the dialog is set up, because processLogic copies this value onto the checkbox
     * only when it runs.
     */
    public void setChecked(boolean checked){
        this.checked = checked;
    }

    /**
     * Dismisses this dialog and opens LoginDialog with the same callback. isAutoLogin is true with
     * the new account after a successful registration, and false with null when the user taps
     * account login.
     */
    private void backLogin(boolean isAutoLogin, Account account) {
        // The "registered" preference defaults to true when it was never stored, so a missing key
        // is treated as an old user.
        Boolean isOldUser = (Boolean) SharedPreferenceUtil.getPreference(context, "registered", true);
        dismiss();
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.setIsAutoLogin(isAutoLogin);
        loginDialog.setCallback(mCallback);
        loginDialog.setIsRegister(isOldUser);
        loginDialog.setLastLoginAccount(account);
        loginDialog.show();
    }

    /**
     * Name produced by the last getRandomAccount call; register() compares the submitted name with
     * it to set reg_client_mode.
     */
    private String autoRegUsername;
    /**
     * Current password. The TextWatcher on etPassword keeps it in step with the field, so
     * register() sends what is typed and not only the generated value.
     */
    private String autoRegPass;
    /**
     * Account built from the filtered name and password after the server accepts the registration;
     * it is then saved and passed to LoginDialog.
     */
    private Account mLastRegisterAccount;
    /**
     * Runs after the consent and emulator checks have passed, so the throttle and the phone-number
     * check come last.
     */
    private void register(){
        // Only one request may start within 3000 ms; see clickQuick for the timing.
        if(clickQuick()){
            CommonUtil.showMessage(context, "点击过快，请稍后再试");
            return;
        }

        // The trimmed name is rejected if it looks like a phone number, then passes through a
        // chain of case-sensitive literal replacements applied in order, so an earlier match
        // changes the text later patterns see; for example "sexy" becomes "***y".
        final String userName = etAccount.getText().toString().trim();
        if(CommonUtil.isPhoneNumber(userName)) {
            CommonUtil.showMessage(context, "手机号码请用验证码登录");
            return;
        }

        // 注册敏感词过滤
        String safeName = userName.replace("fuck", "****")
                .replace("AIDS", "****")
                .replace("aids", "****")
                .replace("Aids", "****")
                .replace("DICK", "****")
                .replace("dick", "****")
                .replace("Dick", "****")
                .replace("penis", "****")
                .replace("sex", "***")
                .replace("SM", "**")
                .replace("urban", "*****")
                .replace("cao", "***")
                .replace("TMD", "***")
                .replace("urban-rivals", "****")
                .replace("rivals", "****")
                .replace("UR", "**")
                .replace("ur", "**")
                .replace("bt", "**")
                .replace("butthead", "****")
                .replace("butthole", "****")
                .replace("cctv", "****")
                .replace("CCTV", "****")
                .replace("@sshole", "****")
                .replace("a$$hole", "****")
                .replace("a$shole", "****")
                .replace("Admin", "****")
                .replace("as$hole", "****")
                .replace("ASS", "**")
                .replace("asshole", "****")
                .replace("bastard", "****")
                .replace("bbscity", "****")
                .replace("beijingspring", "****")
                .replace("bignews", "****")
                .replace("bitch", "****")
                .replace("Bitch", "****")
                .replace("bjzc", "****")
                .replace("boxun", "****")
                .replace("chengmingmag", "****")
                .replace("chinesenewsweek", "****")
                .replace("cunt", "****")
                .replace("dajiyuan", "****")
                .replace("damm", "****")
                .replace("damn", "****")
                .replace("dick", "****")
                .replace("Dick", "****")
                .replace("DICK", "****")
                .replace("epochtimes", "****")
                .replace("F.L.G", "***")
                .replace("falun", "****")
                .replace("fawanghuihui", "****")
                .replace("fgmtv", "****")
                .replace("flg", "***")
                .replace("FLG", "***")
                .replace("fofg", "****")
                .replace("fosaon", "****")
                .replace("fu(", "***")
                .replace("fuc", "***")
                .replace("Fuck", "****")
                .replace("FUCK", "****")
                .replace("FUCKYOU", "****")
                .replace("fuckyou", "****")
                .replace("fuk", "***")
                .replace(",fv(", "**")
                .replace("fvc", "***")
                .replace("gamemaster", "****")
                .replace("GAMEMASTER", "****")
                .replace("gameMASTER", "****")
                .replace("GAMEmaster", "****")
                .replace("ＧＡＭＥ　ｍａｓｔｅｒ", "****")
                .replace("ｇａｍｅ　ＭＡＳＴＥＲ", "****")
                .replace("ＧＡＭＥ　ＭＡＳＴＥＲ", "****")
                .replace("ｇａｍｅ　ｍａｓｔｅｒ", "****")
                .replace("GameMaste", "****")
                .replace("GameMaster", "****")
                .replace("GAMEMASTER", "****")
                .replace("gc365", "****")
                .replace("globalrescue", "****")
                .replace("Gm", "**")
                .replace("gM", "**")
                .replace("gm", "**")
                .replace("minghui", "****")
                .replace("mingpaonews", "****")
                .replace("minhui", "****")
                .replace("NMD", "**")
                .replace("NND", "***")
                .replace("nnd", "***")
                .replace("on9", "***")
                .replace("ON9", "***")
                .replace("orgasmus", "****")
                .replace("T.M.D", "****")
                .replace("JB", "**")
                .replace("jb", "**")
                .replace("peacehall", "****")
                .replace("penis", "****")
                .replace("phuc", "****")
                .replace("piss", "****")
                .replace("PUSSY", "****")
                .replace("pussy", "****")
                .replace("renminbao", "****")
                .replace("ri", "**")
                .replace("SB", "**")
                .replace("sb", "**")
                .replace("screw", "****")
                .replace("secretchina", "****")
                .replace("sega", "****")
                .replace("sex", "****")
                .replace("sf", "****")
                .replace("sh!t", "****")
                .replace("shengda", "****")
                .replace("SHIT", "****")
                .replace("shit", "****")
                .replace("shyt", "****")
                .replace("SM", "**")
                .replace("snatch", "****")
                .replace("soundofhope", "****")
                .replace("SUCK", "****")
                .replace("suck", "****")
                .replace("Suck", "****")
                .replace("TMD", "****")
                .replace("tmd", "***")
                .replace("TNND", "****")
                .replace("tnnd", "****")
                .replace("WG", "**")
                .replace("wg", "**")
                .replace("WG", "**")
                .replace("Wg", "**")
                .replace("wG", "**")
                .replace("wg", "**")
                .replace("xinguangming", "****")
                .replace("xinsheng", "****")
                .replace("yuanming", "****")
                .replace("zhengjian", "****")
                .replace("zhengqing", "****")
                .replace("zhengwunet", "****")
                .replace("zhongguohun", "****")
                .replace("j8", "**")
                .replace("NPC", "***");
        // Logs the masked name that will be sent to the server.
        Log.d(TAG, "register: "+safeName);
        // Shows the masked name in the field, so the user sees what was actually submitted.
        etAccount.setText(safeName);
        // The password comes from autoRegPass, not from the field directly; the TextWatcher keeps
        // the two equal.
        final String password = autoRegPass;

        // The IMEI from DeviceManager is used when present; an empty result falls back to the
        // SDK's own unique ID.
        String deviceImei = DeviceManager.getInstance().getImei(getContext());
        if(TextUtils.isEmpty(deviceImei))
            deviceImei = UniqueIDUtil.getUniqueId(getContext());
        String device_model = Build.MODEL;
        String device_system = "Android " + Build.VERSION.RELEASE;
        String network = NetWorkUtil.getNetworkType(getContext());
        String referer_param = StatisticsManager.getReferer(getContext());
        String ad_param = StatisticsManager.getAdParam(getContext());
        // No request is sent unless the masked name and the password pass CommonUtil.checkFormat.
        boolean result = CommonUtil.checkFormat(getContext(), safeName, password);
        if(result) {
            Map<String, Object> param = new HashMap<>();
            param.put("username", safeName);
            param.put("password", password);
            param.put("reg_type", "2");
            param.put("device_imei", deviceImei);
            param.put("device_oaid", OaIdUtils.getOAID());
            param.put("platform", "android");
            param.put("device_os", device_system);
            param.put("device_brand", DevicesUtil.getBrand());
            param.put("device_model", device_model);
            param.put("device_network", network);
            param.put("referer_param", referer_param);
            param.put("ad_param", ad_param);
            // Sent as 1 or 0 rather than a boolean.
            param.put("is_emulator", EmulatorDetector.isEmulator(context) ? 1 : 0);
            param.put("sdk_version", SdkPropertiesUtil.getSDKVersionName(getContext()));
            // Mode 1 means the name sent equals the generated one. If the generated name was
            // 123456789 and is left as is, mode is 1; if the user typed a name, or masking changed
            // it, mode is 0.
            if (safeName.equals(autoRegUsername)) {
                param.put("reg_client_mode", 1);
            } else {
                param.put("reg_client_mode", 0);
            }
            if(mGameParams != null){
                param.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
                param.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            }
            // The map is serialised by HttpUtil.prepareParam, and only that whole string is
            // RSA-encrypted into "data".
            String data = HttpUtil.prepareParam(param);
            //RSA加密
            final Map<String, Object> registerParam = new HashMap<>();
            registerParam.put("data", RsaTool.encrypt(data));
            // The timestamp travels next to the encrypted payload, outside it.
            registerParam.put("timestamp", System.currentTimeMillis()+"");
            HttpAsyncTask.newInstance().doPost(getContext(), "https://api.sdk-platform.example/user/register", registerParam, "正在注册...", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // A response code of "1" means success; any other code counts as failure.
                    Response reponse = JSON.parseObject(response, Response.class);
                    // On success the event is reported, the ad SDKs are told of the registration,
                    // and the account is saved under the "register4366" label.
                    if(reponse.getCode().equals("1")){
                        Report.report("cbs_zhzc", "一键注册界面-注册成功");
                        ToutiaoSDKUtil.collectToutiaoRegister(userName);
                        GDTSDKUtil.logRegister(getContext());
                        BaiduSdkUtil.register();
                        mLastRegisterAccount = new Account(safeName, password);
                        CommonUtil.saveAccount(mLastRegisterAccount, "register4366");
                        // Captures this dialog, which still shows the name and password, before it
                        // is dismissed by backLogin.
                        ScreenUtils.screenShot(context, RegisterDialog.this);
                        Toast.makeText(context, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_LONG).show();
                        // Auto-login with the newly registered account.
                        backLogin(true, mLastRegisterAccount);
                    }else{
                        if(!TextUtils.isEmpty(reponse.getMsg()))
                            Toast.makeText(context, reponse.getMsg(), Toast.LENGTH_LONG).show();
                        // After a failed registration a new random name and password replace the
                        // old ones and the checkbox is reset to the stored agreement state.
                        processLogic();
                    }
                }

                // Cancelling the request leaves the form as it was.
                @Override
                public void onCancel() {

                }

            });
        }
    }

    @Override
    protected void findViewById() {
        // View IDs are looked up by name through ResourceUtil, so these names must match the ones
        // in the dialog_register layout.
        etAccount = findViewById(ResourceUtil.getId(getContext(), "et_account"));
        etPassword = findViewById(ResourceUtil.getId(getContext(), "et_password"));
        ivRefreshAccount = findViewById(ResourceUtil.getId(getContext(), "iv_refresh_account"));
        ivPwdShow = findViewById(ResourceUtil.getId(getContext(), "iv_pwd_show"));
        ivPwdHide = findViewById(ResourceUtil.getId(getContext(), "iv_pwd_hide"));
        mCheckBox = findViewById(ResourceUtil.getId(getContext(), "cb"));
        tvPravicy = findViewById(ResourceUtil.getId(getContext(), "tv_privacy"));
        tvPravicy2 = findViewById(ResourceUtil.getId(getContext(), "tv_privacy2"));
        btnRegister = findViewById(ResourceUtil.getId(getContext(), "btn_register"));
        layoutMobileLogin = findViewById(ResourceUtil.getId(getContext(), "layout_mobile_login"));
        layoutAccountLogin = findViewById(ResourceUtil.getId(getContext(), "layout_account_login"));
    }

    /**
     * Sets up the form with a new random account and resets the checkbox; register() also calls it
     * after a server failure.
     */
    @Override
    protected void processLogic() {
        // Picks up the SDK's current game parameters on each run, so later changes are seen on the
        // next registration.
        mGameParams = CSGameSDK.mGameParams;
        getRandomAccount();

        // Hides the shared header and black title and puts the register title in the yellow title
        // view.
        layoutHead.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText(ResourceUtil.getString(context, "tv_register"));
        etPassword.setSingleLine();
        // Makes the keyboard show a Go action, which the password editor listener treats as a
        // request to register; the no-extract flag keeps the keyboard from opening a full-screen
        // editor.
        etPassword.setImeOptions(EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mCheckBox.setChecked(checked);
    }

    /**
     * Makes a new random name and password and always shows the password in plain text.
     */
    private void getRandomAccount() {
        ivPwdHide.setVisibility(View.GONE);
        ivPwdShow.setVisibility(View.VISIBLE);

        // The account number runs from 0 to 999999999 with no zero padding, so it can have fewer
        // than nine digits, e.g. 4821.
        int randomAccount = RANDOM.nextInt(1000000000); //取0-999999999的随机数
        etAccount.setText(randomAccount + "");
        // 100000 plus a value from 0 to 899999 gives 100000 to 999999, always six digits.
        int randomPassword = 100000 + RANDOM.nextInt(900000); //产生100000-999999的随机数
        etPassword.setText(randomPassword + "");

        // Both values are recorded so register() can tell an unchanged generated name, and so the
        // hide toggle can restore the password.
        autoRegUsername = randomAccount + "";
        autoRegPass = randomPassword + "";
        // ivPwdShow was set visible at the start of this method, so the plain-text branch is the
        // one taken.
        if (ivPwdShow.getVisibility() == View.VISIBLE) {
            //密码明文显示
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
    }

    @Override
    protected void setListener() {

        // Keeps autoRegPass equal to the password field after every edit, including the setText
        // calls in getRandomAccount and the hide toggle.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                autoRegPass = s.toString();
            }
        });

        // Refresh replaces both the name and the password with new random values.
        ivRefreshAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_register_refresh", "一键注册界面-点击刷新");
                getRandomAccount();
            }
        });

        // Tapping the show icon masks the password and swaps to the hide icon; the input type
        // changes only when a password is present.
        ivPwdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPwdShow.setVisibility(View.GONE);
                ivPwdHide.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(autoRegPass)) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });

        // Tapping the hide icon puts autoRegPass back into the field and shows it in plain text
        // again.
        ivPwdHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPwdHide.setVisibility(View.GONE);
                ivPwdShow.setVisibility(View.VISIBLE);
                etPassword.setText(autoRegPass);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });

        // The privacy links dismiss this dialog and open PravicyDialog with type 0 or 1, passing
        // this dialog as its origin.
        tvPravicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PravicyDialog pravicyDialog = new PravicyDialog(context);
                pravicyDialog.setDialogFrom(RegisterDialog.this);
                pravicyDialog.setType(0);
                pravicyDialog.show();
            }
        });

        tvPravicy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PravicyDialog pravicyDialog = new PravicyDialog(context);
                pravicyDialog.setDialogFrom(RegisterDialog.this);
                pravicyDialog.setType(1);
                pravicyDialog.show();
            }
        });

        // Account login returns to LoginDialog without auto-login and with no account.
        layoutAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_register_account", "一键注册界面-点击账号登录");
                backLogin(false, null);
            }
        });

        // Mobile login opens MobileLoginDialog with the same callback, after dismissing this
        // dialog.
        layoutMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Report.report("click_register_moblie", "一键注册界面-点击手机登录");
                MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(context);
                mobileLoginDialog.setCallback(mCallback);
                mobileLoginDialog.show();
            }
        });



        // Registration needs the agreement box ticked only when the protocol type is "0"; with any
        // other type it goes on, and the box is then ticked on the user's behalf.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.report("click_zhzc", "一键注册界面-点击立即注册");
                if (!mCheckBox.isChecked() && "0".equals(SdkPropertiesUtil.getProtocolType(context))) {
                    CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_agree"));
                    return;
                }

                mCheckBox.setChecked(true);
                // The emulator check answers through a callback, so register() runs only when that
                // callback reports no limit.
                EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                    @Override
                    public void hasLimited(boolean isLimite) {
                        if(isLimite){
                            CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                        }else{
                            register();
                        }
                    }
                });
            }
        });

        // On Next, an empty or badly formed name shows a message and returns true, which consumes
        // the action so focus stays on the name field.
        etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号不能为空");
                        return true;
                    } else if (!CommonUtil.isUserNameCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "账号格式不正确");
                        return true;
                    }
                }
                return false;
            }
        });

        // The Go key on the password field repeats the register-button flow after checking that
        // the password is present and well formed.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    Report.report("click_zhzc", "一键注册界面-点击立即注册");
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码不能为空");
                        return true;
                    } else if (!CommonUtil.isPasswordCorrect(v.getText().toString().trim())) {
                        CommonUtil.showMessage(context, "密码格式不正确");
                        return true;
                    } else {
                        if (!mCheckBox.isChecked() && "0".equals(SdkPropertiesUtil.getProtocolType(context))) {
                            // Hides the keyboard so the consent message is not covered.
                            DevicesUtil.hideShowKeyboard(context);
                            CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_agree"));
                            return true;
                        }
                        mCheckBox.setChecked(true);
                        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
                            @Override
                            public void hasLimited(boolean isLimite) {
                                if(isLimite){
                                    CommonUtil.showMessage(context, "模拟器禁止新帐号注册，您可以在手机上注册帐号后再来模拟器上体验游戏");
                                }else{
                                    register();
                                }
                            }
                        });
                    }
                }
                // Returning false lets the editor's default Go handling run as well.
                return false;
            }
        });
    }

    @Override
    protected void loadLayout() {
        // Loads the dialog_register layout that the view IDs in findViewById are resolved from.
        setContentView("dialog_register");
    }

    /**
     * Back reports failure to the callback first, if one is set, and then falls through to the
     * default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
            mCallback.onFailure();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is shown only when ShowingDialogs tracks neither a MobileLoginDialog nor a
     * LoginDialog, so two login screens never stack; otherwise show() does nothing.
     */
    @Override
    public void show() {
        boolean noExistMobileLoginDialog = !ShowingDialogs.getInstance().containsDialog("MobileLoginDialog");
        boolean noExistLoginDialog = !ShowingDialogs.getInstance().containsDialog("LoginDialog");
        if(noExistMobileLoginDialog && noExistLoginDialog)
            super.show();
    }

    /**
     * 防止快速点击
     */
    private boolean clickQuick() {
        // Returns true while a request is too soon after the last one that got through. With
        // lastClickTime 0, a call at 10000 ms is let through and recorded; a call at 11500 ms is
        // 1500 ms later and blocked; blocked calls don't move lastClickTime, so a call at 13000 ms
        // is let through.
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= 3000) {
            lastClickTime = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }
}
