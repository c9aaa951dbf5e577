/*
 * Exit confirmation dialog: confirming reports the exit and calls the callback's onSuccess, while
 * cancel or the back key calls onFailure, and tapping the image can open a web page instead.
 * onCreate sizes the window from the screen direction and screen size, then wires the buttons and
 * loads the image once, so setQuitUrl must be called before the first show to take effect. Each
 * display and each button choice is reported through Report.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.widget.common.WebOnlyDialog;

public class QuitDialog extends Dialog {
    private static final String TAG = "gamehub:QuitDialog";
    private ImageView ivQuit;
    /**
     * Factor applied to the computed sizes in onCreate, except the 9/10 and 9/16 width fractions,
     * which are used unscaled.
     */
    private float mScale = 0.9f;
    private TextView tvQuit, tvCancel;
    private CSCallback<String> mCallback;
    private String quitUrl;
    private String ivUrl;
    private final Context context;

    public QuitDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
    }

    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }

    public void setQuitUrl(String quitUrl) {
        this.quitUrl = quitUrl;
    }

    public void setIvUrl(String ivUrl) {
        this.ivUrl = ivUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_quit"));
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        int direction = CommonUtil.getScreenDirection(getContext());

        float width = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
        float width2 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));
        // When getScreenDirection returns 1, width is chosen from the screen width and height
        // follows it; e.g. a 600 px wide screen with dp_380 at 380 px gives width 342 and height
        // (int)(1.0666667 * 342 * 0.9) = 328.
        if (direction == 1) {
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                lp.width = (int) (width * mScale);
            } else if (screenWidth >= 480) {
                lp.width = (int) (width2 * mScale);
            } else {
                lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
            }
            lp.height = (int) (1.0666667f * lp.width * mScale);
        } else {
            // In the other direction, height is chosen from the screen height and width from the
            // screen width independently.
            int screenHeight = CommonUtil.getScreenHeight(getContext());
            if (screenHeight >= 720) {
                lp.height = (int) (width * mScale);
            } else if (screenHeight >= 533) {
                lp.height = (int) (width2 * mScale);
            } else {
                // On short screens the height is 88% of the height metric, scaled again: a metric
                // of 480 gives (int)(480 * 0.88 * 0.9) = 380.
                lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
            }
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {
                lp.width = (int) (CommonUtil.getWidthMetrics(getContext()) * 0.56 * mScale); // 宽度为屏幕宽度的百分比
            } else {
                lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;  // 宽度为屏幕宽度的百分比
            }
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Touches outside do nothing, so only the buttons, the image link or the back key close
        // the dialog.
        this.setCanceledOnTouchOutside(false);
        initViews();
        initEvent();
        loadImage();

    }

    private void initViews() {
        ivQuit = findViewById(ResourceUtil.getId(context, "iv_quit"));
        tvQuit = findViewById(ResourceUtil.getId(context, "tv_quit"));
        tvCancel = findViewById(ResourceUtil.getId(context, "tv_cancel"));
    }

    private void initEvent() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and reports the exit, then pauses 300 ms on the calling thread before
                // calling onSuccess with code 200 and an empty message.
                dismiss();
                Report.reportExit();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mCallback != null) {
                    mCallback.onSuccess(200, "");
                }
            }
        });
        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image opens ivUrl only when one is set and the SDK theme is not "2";
                // otherwise the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(ivUrl) && !"2".equals(SdkPropertiesUtil.getSdkTheme(context))) {
                    dismiss();
                    new WebOnlyDialog.Builder(context)
                            .setHeaderClose(true)
                            .setUrl(ivUrl)
                            .create().show();
                    Report.report("click_exit_index", "退出界面-点击主页");
                }
            }
        });
    }

    private void cancelDialog() {
        dismiss();
        if (mCallback != null) {
            mCallback.onFailure();
        }
        Report.report("click_exit_cancel", "退出界面-点击取消");
    }

    private void loadImage() {
        int resId = ResourceUtil.getDrawableId(getContext(), "quit");
        // The bundled quit drawable is used when there is no remote image or the theme is "2";
        // otherwise Glide shows that same drawable while loading, for a null URL and on error.
        if(TextUtils.isEmpty(quitUrl) || "2".equals(SdkPropertiesUtil.getSdkTheme(context))) {
            ivQuit.setImageResource(resId);
        } else {
            Glide.with(context)
                    .load(quitUrl)
                    .placeholder(resId)
                    .fallback(resId)
                    .error(resId)
                    .into(ivQuit);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog, and cancelDialog then calls onFailure and
        // reports the cancel, so back counts the same as the cancel button.
        super.onBackPressed();
        cancelDialog();
    }

    @Override
    public void show() {
        super.show();
        // The report is sent on every call to show, after the dialog is displayed.
        Report.report("cbs_exit", "用户调出退出界面");
    }
}
