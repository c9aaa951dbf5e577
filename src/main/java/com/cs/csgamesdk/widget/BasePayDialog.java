/*
 * Base for payment dialogs. It keeps BaseDialog's sizing and ShowingDialogs registration but binds
 * no shared header, so the header fields stay null.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;

/**
 * 支付弹窗基类：与 BaseDialog 相同的生命周期，没有公共头部
 */
public abstract class BasePayDialog extends BaseDialog {

    public BasePayDialog(Context context, float scale) {
        super(context, scale);
    }

    @Override
    protected void findHeadViews() {
    }
}
