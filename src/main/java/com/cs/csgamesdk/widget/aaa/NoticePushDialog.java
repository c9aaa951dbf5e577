/*
 * Shows a pushed notice whose title, text, closability and lifetime are set through the nested
 * Builder before show. allowClose controls whether the dialog can be cancelled, the button label,
 * and whether closing logs the user out through CSGameSDK. When mLastTime is not -1, processLogic
 * starts a CountDownTimer that dismisses the dialog when it finishes. The button, the timer and
 * any cancel all end in the overridden dismiss.
 */
package com.cs.csgamesdk.widget.aaa;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class NoticePushDialog extends BaseDialog {
    private Button mBtnLogout;
    private TextView mTvTips;
    private TextView mTvTitle;
    private String mContent;
    private String mTitle;
    /**
     * -1 means no auto-close; any other value, 0 included, starts the timer.
     */
    private long mLastTime = -1;
    private CountDownTimer mCountDownTimer;
    private boolean allowClose = false;
    private static final String TAG = "4366" + ":NoticePushDialog";

    private Context context;

    public NoticePushDialog(Context context) {
        super(context, 0.9F);
        this.context = context;
    }

    @Override
    protected void findViewById() {
        mBtnLogout = findViewById(ResourceUtil.getId(getContext(), "btn_logout"));
        mTvTips = findViewById(ResourceUtil.getId(getContext(), "tv_tips"));
        mTvTitle = findViewById(ResourceUtil.getId(getContext(), "tv_title"));
    }

    @Override
    protected void processLogic() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTvTips.setText(mContent);
        }
        setCancelable(allowClose);
        mBtnLogout.setText(allowClose ? "确定" : "退出游戏");
        if (mLastTime != -1) {
            startTimer();
        }
    }

    private void startTimer() {
        // Ticks only log. For example, an mLastTime of 5000 gives about five ticks and then
        // onFinish calls dismiss.
        mCountDownTimer = new CountDownTimer(mLastTime, 1000) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "onTick() called with: " + "millisUntilFinished = [" + l + "]");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling here stops a dismissal made by the button from being followed by a second
        // dismiss from onFinish.
        if (mLastTime != -1) {
            mCountDownTimer.cancel();
        }
        // With allowClose false, every way out of the dialog logs the user out, because cancel on
        // an Android Dialog also goes through dismiss.
        if (!allowClose) {
            CSGameSDK.defaultSDK().logout(context);
        }
        super.dismiss();
    }

    /**
     * Writes straight into the private fields of a single dialog created in its constructor, so
     * build returns that same instance on every call.
     */
    public static class Builder {
        private NoticePushDialog mDialog;

        public Builder(Context context) {
            mDialog = new NoticePushDialog(context);
        }

        public Builder setLastTime(long value) {
            mDialog.mLastTime = value;
            return this;
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mDialog.mContent = content;
            return this;
        }

        public Builder isAllowClose(boolean allow) {
            mDialog.allowClose = allow;
            return this;
        }

        public NoticePushDialog build() {
            return mDialog;
        }
    }

    @Override
    protected void setListener() {
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_notice");
    }

}
