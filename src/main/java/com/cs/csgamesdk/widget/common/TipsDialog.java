/*
 * Shows a notice with a title, a message and one button. The Builder writes straight into a
 * private TipsDialog, so its values must be set before the first show, when processLogic reads
 * them. The confirm button and the close icon both dismiss the dialog and then notify the optional
 * listener.
 */
package com.cs.csgamesdk.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 提示框：标题、提示内容和一个按钮
 */
public class TipsDialog extends BaseDialog {
    private TextView tvTips;
    private Button btnConfirm;
    /**
     * Tints the message background when true.
     */
    private boolean showTipsBg;
    private String title;
    private String tips;
    private String btnTxt;
    private IConfirmListener listener;

    public interface IConfirmListener {
        void onConfirm();

        void onBack();
    }

    private TipsDialog(Context context) {
        super(context, 0.9f);
    }

    /**
     * BaseDialog puts this title in the black header during findHeadViews; a null title leaves the
     * layout text.
     */
    @Override
    protected String getBlackTitle() {
        return title;
    }

    @Override
    protected void findViewById() {
        tvTips = findViewById(ResourceUtil.getId(getContext(), "tv_tips"));
        btnConfirm = findViewById(ResourceUtil.getId(getContext(), "btn_confirm"));
    }

    @Override
    protected void processLogic() {
        // Only the black title and the close icon remain in the header.
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTips.setText(tips);
        btnConfirm.setText(btnTxt);
        if (showTipsBg) {
            tvTips.setBackgroundColor(Color.parseColor("#FFF6E5"));
        }
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before notifying, so the listener can open another dialog after this
                // one has left ShowingDialogs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Replaces the plain dismiss listener set by BaseDialog, so closing also reports onBack.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_tips");
    }

    public static class Builder {
        private final TipsDialog dialog;

        public Builder(Context context) {
            dialog = new TipsDialog(context);
        }

        public Builder setShowTipsBg(boolean show) {
            dialog.showTipsBg = show;
            return this;
        }

        public Builder setBlackTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setTips(String tips) {
            dialog.tips = tips;
            return this;
        }

        public Builder setBtnTxt(String text) {
            dialog.btnTxt = text;
            return this;
        }

        public Builder setBtnClickListener(IConfirmListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Returns the one instance made in the constructor, so calling create twice returns the
         * same dialog.
         */
        public TipsDialog create() {
            return dialog;
        }
    }
}
