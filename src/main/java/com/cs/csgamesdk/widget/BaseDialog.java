/*
 * Base for the SDK's dialogs. onCreate loads the subclass layout, binds the shared header, lets
 * the subclass find its views, sizes the window, then runs the subclass logic and listeners in
 * that order. show and dismiss keep ShowingDialogs in step with what is on screen.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

/**
 * SDK 弹窗基类：加载布局、绑定公共头部、按屏幕比例设置宽度，显示时登记到 ShowingDialogs
 */
public abstract class BaseDialog extends Dialog {
    protected ImageView ivBack;
    protected ImageView ivLogo;
    protected ImageView ivClose;
    protected View layoutHead;
    protected View layoutYellow;
    protected TextView tvTitleBlack;
    protected TextView tvTitleYellow;
    /**
     * Share of the shorter screen side used as the window width.
     */
    private final float scale;

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.scale = scale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before loadLayout sets the content view, or Android no longer accepts the
        // window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the theme's
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadLayout();
        // Header views need the layout loaded first, and subclasses' processLogic later relies on
        // both the header views and their own views.
        findHeadViews();
        findViewById();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Basing the width on the shorter side keeps it fitting in either orientation. For
        // example, 1080x2340 with scale 0.9 gives 972 pixels.
        lp.width = (int) (Math.min(CommonUtil.getWidthMetrics(getContext()), CommonUtil.getHeightMetrics(getContext())) * scale);
        getWindow().setAttributes(lp);
        processLogic();
        setListener();
    }

    /**
     * 绑定公共头部，关闭和返回默认关闭弹窗
     */
    protected void findHeadViews() {
        ivBack = findViewById(ResourceUtil.getId(getContext(), "iv_back"));
        ivLogo = findViewById(ResourceUtil.getId(getContext(), "iv_logo"));
        ivClose = findViewById(ResourceUtil.getId(getContext(), "iv_close"));
        layoutHead = findViewById(ResourceUtil.getId(getContext(), "layout_head"));
        layoutYellow = findViewById(ResourceUtil.getId(getContext(), "layout_yellow"));
        tvTitleBlack = findViewById(ResourceUtil.getId(getContext(), "tv_title_black"));
        tvTitleYellow = findViewById(ResourceUtil.getId(getContext(), "tv_title_yellow"));
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // The layout must contain iv_back and iv_close, since listeners are set with no null
        // check. Subclasses may replace them in setListener, which runs later.
        ivBack.setOnClickListener(dismiss);
        ivClose.setOnClickListener(dismiss);
        // Subclasses supply a title by overriding getBlackTitle. A null title keeps the layout's
        // own text.
        if (getBlackTitle() != null) {
            tvTitleBlack.setText(getBlackTitle());
        }
    }

    protected void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected String getBlackTitle() {
        return null;
    }

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected abstract void loadLayout();

    @Override
    public void show() {
        super.show();
        // Registered after showing, so it becomes the top entry in ShowingDialogs.
        ShowingDialogs.getInstance().add(this);
    }

    @Override
    public void dismiss() {
        // Unregistered before the actual dismissal, so ShowingDialogs no longer lists it by then.
        ShowingDialogs.getInstance().remove(this);
        super.dismiss();
    }
}
