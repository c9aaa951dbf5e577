/*
 * After-login chain step for real-name verification. It starts two LoginPushUtil requests in turn.
 * pushConfig can report that time ran out at login and then shows a non-closable verification
 * dialog. realNamePush either passes the chain on or shows the dialog, closable or not. The shared
 * showFcmDialog resumes the chain on dismissal only while the SDK still counts the user as logged
 * in.
 */
package com.cs.csgamesdk.interceptors.afterlogin;

import android.content.Context;
import android.content.DialogInterface;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.listener.ILoginPushCallback;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.util.v2.CustomerUtil;
import com.cs.csgamesdk.widget.aaa.FcmRealnameDialog;

/**
 * 实名制弹窗推送类拦截
 */
public class RealNamePushInterceptor implements Interceptor {

    private final Context mContext;
    private final long mCurrTime;
    /**
     * Registration time kept as the string the caller supplied and handed to pushConfig.
     */
    private final String mRegisterTime;

    public RealNamePushInterceptor(Context context, long currTime, String registerTime) {
        mContext = context;
        mCurrTime = currTime;
        mRegisterTime = registerTime;
    }

    @Override
    public void intercept(Chain chain) {
        CustomerUtil.getQQGroupKey(mContext);
        LoginPushUtil.pushConfig(mContext, mCurrTime, mRegisterTime, new LoginPushUtil.OnFcmDialogClosedListener() {
            @Override
            public void timeEndAtLogin() {
                showFcmDialog(false, chain);
            }
        });
        LoginPushUtil.realNamePush(mContext, new ILoginPushCallback() {
            @Override
            public void showPushView(boolean allowClose) {
                showFcmDialog(allowClose, chain);
            }

            @Override
            public void pass() {
                chain.proceed();
            }
        });
    }

    private void showFcmDialog(boolean allowClose, Chain chain) {
        FcmRealnameDialog mFcmRealnameDialog = new FcmRealnameDialog(mContext);
        mFcmRealnameDialog.setForce(!allowClose, new IRealNameListener() {
            @Override
            public void onResult(int age) {
                // A verified age under 18 opens the child-limit dialog only when the
                // anti-addiction flag is on; for example, age 16 with the flag off shows nothing
                // more.
                if (RealNameSwitch.getInstance().isAntiAddiction() && age < 18) {
                    ChildInterceptor.showChildLimitDialog(mContext);
                }
            }
        });
        mFcmRealnameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog after a logout leaves the chain stopped.
                if (CSGameSDK.isLogined) {
                    chain.proceed();
                }
            }
        });
        mFcmRealnameDialog.show();
    }
}
