/*
 * After-login chain step that asks LoginPushUtil whether to prompt for phone binding. It either
 * passes straight on or shows an account-bind dialog. The bind dialog's next step opens a
 * code-sending dialog for the entered number, and allowClose decides both how strictly the two
 * dialogs are forced and whether dismissal resumes the chain.
 */
package com.cs.csgamesdk.interceptors.afterlogin;

import android.content.Context;
import android.content.DialogInterface;

import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.widget.floatview.AccountBindDialog;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

/**
 * 检测手机推送
 */
public class MobilePushInterceptor implements Interceptor {

    private final Context mContext;

    public MobilePushInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public void intercept(Chain chain) {
        // Called for its side effect before the push check; its result is not used here.
        CustomerUtil.getQQGroupKey(mContext);
        // The chain continues through pass(), or once a closable bind dialog is dismissed. A
        // non-closable bind dialog does not call proceed.
        LoginPushUtil.mobilePush(mContext, new ILoginPushCallback() {
            @Override
            public void showPushView(boolean allowClose) {
                AccountBindDialog bindDialog = new AccountBindDialog.Builder(mContext)
                        .setTips("为了更好保障您的帐号安全，请进行手机号码的绑定")
                        .setForceTag(allowClose ? 2 : 1)
                        .setListener(new AccountBindDialog.IBindListener() {
                            @Override
                            public void onNextPass(String phoneNumber) {
                                SendCodeDialog dialog = new SendCodeDialog(mContext);
                                dialog.setPhoneNo(phoneNumber);
                                // The code dialog is forced exactly when the bind dialog could not
                                // be closed.
                                dialog.setForce(!allowClose);
                                dialog.setType(0);
                                dialog.show();
                            }
                        })
                        .create();
                // The listener is attached before show(), so even an immediate dismissal is seen.
                if (allowClose) {
                    bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            chain.proceed();
                        }
                    });
                }
                bindDialog.show();
            }

            @Override
            public void pass() {
                chain.proceed();
            }
        });
    }
}
