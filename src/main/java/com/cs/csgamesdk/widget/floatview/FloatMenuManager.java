/*
 * Keeps at most one tappable ball image on the current activity, pinned to the left edge and
 * centred vertically, through a process-wide singleton. showFloatMenu builds and attaches the
 * ball, and hideFloatMenu detaches it; floatBall is the state both methods share. On a tap the
 * ball checks RealNameSwitch. With a bound phone it opens CustomerActivity; otherwise it opens the
 * bind dialog, whose next step is SendCodeDialog, and a successful bind there sets the flag that
 * sends later taps to CustomerActivity.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.helper.SendCodeDialog;

/**
 * 游戏界面上的悬浮球：未绑定手机时点开绑定手机，否则打开客服
 */
public class FloatMenuManager {
    private static FloatMenuManager instance;
    /**
     * Only gates later showFloatMenu calls; clearing it leaves an already attached ball in place
     * until hideFloatMenu runs.
     */
    private boolean globalShow = true;
    private View floatBall;

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    public void setFloatGlobalShow(boolean show) {
        globalShow = show;
    }

    public void showFloatMenu(Context context) {
        // A context that is not an Activity is ignored, because the ball is attached with
        // Activity.addContentView.
        if (!globalShow || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // Repeated calls for the same activity keep the existing ball; a ball owned by another
        // activity, or one already detached, is replaced.
        if (floatBall != null && floatBall.getContext() == activity && floatBall.getParent() != null) {
            return;
        }
        hideFloatMenu();
        ImageView ball = new ImageView(activity);
        ball.setId(ResourceUtil.getId(activity, "iv_float_ball"));
        ball.setImageResource(ResourceUtil.getDrawableId(activity, "cs_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RealNameSwitch.getInstance().isBindPhone()) {
                    CustomerActivity.startActivity(activity);
                } else {
                    new AccountBindDialog.Builder(activity)
                            .setTips("为了更好保障您的帐号安全，请进行手机号码的绑定")
                            .setForceTag(2)
                            .setListener(new AccountBindDialog.IBindListener() {
                                @Override
                                public void onNextPass(String phoneNumber) {
                                    // The number typed in the bind dialog becomes the
                                    // SendCodeDialog target, and type 0 goes into that dialog's
                                    // request parameters.
                                    SendCodeDialog dialog = new SendCodeDialog(activity);
                                    dialog.setPhoneNo(phoneNumber);
                                    dialog.setType(0);
                                    dialog.show();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        activity.addContentView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatBall = ball;
    }

    public void hideFloatMenu() {
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        // The reference is cleared even when the ball was never attached, so the next show builds
        // a fresh view.
        floatBall = null;
    }
}
