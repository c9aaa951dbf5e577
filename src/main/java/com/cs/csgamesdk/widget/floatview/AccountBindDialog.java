/*
 * Asks for a phone number to bind and passes it to IBindListener once checkPhone accepts it. The
 * Builder sets the tips, force tag and listener before the first show, and processLogic uses the
 * force tag to decide whether the user may close the dialog.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 绑定手机：输入手机号后进入下一步。forceTag 1 不可关闭，2 可关闭
 */
public class AccountBindDialog extends BaseDialog {
    private TextView tvTips;
    private EditText etPhone;
    private Button btnNext;
    private String tips;
    /**
     * Default 2 leaves it closable. Only 1 forces it; any other value behaves like 2.
     */
    private int forceTag = 2;
    private IBindListener listener;

    public interface IBindListener {
        void onNextPass(String phoneNumber);
    }

    private AccountBindDialog(Context context) {
        super(context, 0.9f);
    }

    @Override
    protected void findViewById() {
        tvTips = findViewById(ResourceUtil.getId(getContext(), "tv_tips"));
        etPhone = findViewById(ResourceUtil.getId(getContext(), "et_phone"));
        btnNext = findViewById(ResourceUtil.getId(getContext(), "btn_next"));
    }

    @Override
    protected void processLogic() {
        tvTitleBlack.setVisibility(View.GONE);
        tvTitleYellow.setText("绑定手机");
        tvTips.setText(tips);
        boolean force = forceTag == 1;
        // Forced mode blocks back presses and outside taps and hides close, so the user can leave
        // only with an accepted number.
        setCancelable(!force);
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed before the number is checked and passed
                // on.
                String phone = etPhone.getText().toString().trim();
                if (CommonUtil.checkPhone(getContext(), phone)) {
                    // Dismissed only for an accepted number, before the callback, so a dialog the
                    // listener opens sits on top.
                    dismiss();
                    if (listener != null) {
                        listener.onNextPass(phone);
                    }
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_account_bind");
    }

    public static class Builder {
        private final AccountBindDialog dialog;

        public Builder(Context context) {
            dialog = new AccountBindDialog(context);
        }

        public Builder setTips(String tips) {
            dialog.tips = tips;
            return this;
        }

        public Builder setForceTag(int forceTag) {
            dialog.forceTag = forceTag;
            return this;
        }

        public Builder setListener(IBindListener listener) {
            dialog.listener = listener;
            return this;
        }

        public AccountBindDialog create() {
            return dialog;
        }
    }
}
