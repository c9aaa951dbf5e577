/*
 * After-login chain step that lets LoginPushUtil decide, using the login time passed in, whether
 * to show a notice. If a notice is due, it builds a NoticePushDialog from the title, content, last
 * time and closability it gets back; otherwise pass() continues the chain at once.
 */
package com.cs.csgamesdk.interceptors.afterlogin;

import android.content.Context;
import android.content.DialogInterface;

import com.cs.csgamesdk.interceptors.Interceptor;
import com.cs.csgamesdk.util.push.LoginPushUtil;
import com.cs.csgamesdk.widget.aaa.NoticePushDialog;

/**
 * 公告弹窗推送类拦截
 */
public class NoticePushInterceptor implements Interceptor {

    private final Context mContext;
    /**
     * Time captured by the caller and forwarded unchanged to noticePush.
     */
    private final long mCurrTime;

    public NoticePushInterceptor(Context context, long currTime) {
        mContext = context;
        mCurrTime = currTime;
    }

    @Override
    public void intercept(Chain chain) {
        LoginPushUtil.noticePush(mContext, mCurrTime, new LoginPushUtil.INoticePushCallback() {

            @Override
            public void onShowNotice(long lastTime, String title, String content, boolean allowClose) {
                // lastTime comes from the callback, not from mCurrTime.
                NoticePushDialog noticePushDialog = new NoticePushDialog.Builder(mContext)
                        .setLastTime(lastTime)
                        .setTitle(title)
                        .setContent(content)
                        .isAllowClose(allowClose)
                        .build();
                noticePushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 可关闭的公告关闭后才继续
                        if (allowClose) {
                            chain.proceed();
                        }
                    }
                });
                // show() runs after the listener is attached, so the dismissal is always observed.
                noticePushDialog.show();
            }

            @Override
            public void pass() {
                chain.proceed();
            }
        });
    }
}
