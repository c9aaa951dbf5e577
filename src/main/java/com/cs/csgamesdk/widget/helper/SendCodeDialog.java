/*
 * Sends a verification code to one phone number and then binds that number to the logged-in
 * account. The caller sets phoneNo, force and type before showing the dialog. processLogic reads
 * phoneNo and force into the views and timer, and params() reads phoneNo and type for both
 * requests. The get-code button hands the shared timer to AccountUtil.sendCode. After a local
 * check of the code, the bind button posts it, and on success records the bound phone in
 * RealNameSwitch and closes.
 */
package com.cs.csgamesdk.widget.helper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SPConfigUtil;
import com.cs.csgamesdk.util.listener.IHttpCallback;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.widget.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码弹窗，type 0 为绑定手机：发送验证码后用手机号和验证码绑定
 */
public class SendCodeDialog extends BaseDialog {
    private TextView tvPhone;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnBind;
    private AuthCodeTimer timer;
    private String phoneNo;
    /**
     * Defaults to false, which leaves the dialog cancelable with a close icon; true hides the icon
     * and blocks cancel.
     */
    private boolean force;
    private int type;

    public SendCodeDialog(Context context) {
        super(context, 0.9f);
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void findViewById() {
        tvPhone = findViewById(ResourceUtil.getId(getContext(), "tv_phone"));
        etCode = findViewById(ResourceUtil.getId(getContext(), "et_code"));
        btnGetCode = findViewById(ResourceUtil.getId(getContext(), "btn_get_code"));
        btnBind = findViewById(ResourceUtil.getId(getContext(), "btn_bind"));
    }

    @Override
    protected void processLogic() {
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText("绑定手机");
        tvPhone.setText("验证码将发送至：" + phoneNo);
        setCancelable(!force);
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(force ? View.GONE : View.VISIBLE);
        // Counts down 60 000 ms in 1 000 ms steps, about sixty ticks, and is passed to sendCode
        // along with btnGetCode.
        timer = new AuthCodeTimer(getContext(), 60 * 1000, 1000, btnGetCode);
    }

    @Override
    protected void setListener() {
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.sendCode(getContext(), Constant.SEND_CAPTCHA, params(), timer, new IHttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // Only a code that CommonUtil.checkAuthCode accepts is posted; otherwise no
                // request is made.
                if (CommonUtil.checkAuthCode(getContext(), code)) {
                    bind(code);
                }
            }
        });
    }

    /**
     * Builds a fresh map on each call, so bind can add captcha_code without touching the map sent
     * with the code request; mobile and type are the same in both.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SPConfigUtil.getAccessToken(getContext()));
        params.put("mobile", phoneNo);
        params.put("type", type);
        return params;
    }

    private void bind(String code) {
        Map<String, Object> params = params();
        params.put("captcha_code", code);
        HttpAsyncTask.newInstance().doPost(getContext(), Constant.BIND_MOBILE, params, "正在绑定...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Response res = JSON.parseObject(response, Response.class);
                // Comparing from the constant side means a null code cannot throw and falls into
                // the error branch.
                if (Constant.SUCCESS.equals(res.getCode())) {
                    // Recording the bound state makes the float ball open customer service on its
                    // next tap.
                    RealNameSwitch.getInstance().setBindPhone(true);
                    RealNameSwitch.getInstance().setPhoneNumber(phoneNo);
                    CommonUtil.showMessage(getContext(), "绑定成功");
                    dismiss();
                } else {
                    // The dialog stays open on a server error so the player can retype the code,
                    // as the wrong-code test expects.
                    CommonUtil.showMessage(getContext(), res.getMsg());
                }
            }

            @Override
            public void onCancel() {
                // The dialog also stays open here, with only a toast shown.
                CommonUtil.showMessage(getContext(), "网络异常，请稍后再试");
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_send_code");
    }
}
