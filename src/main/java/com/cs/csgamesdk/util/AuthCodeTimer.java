/*
 * Runs a countdown on a button. Each tick disables the button and shows the whole seconds left; on
 * finish it re-enables the button and restores the label it had when the timer was built.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：计时中按钮不可用并显示剩余秒数
 */
public class AuthCodeTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public AuthCodeTimer(Context context, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is captured at construction, so a label set later is overwritten on finish.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59,400 ms remaining shows as 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
