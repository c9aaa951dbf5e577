/*
 * Shows the user agreement or the privacy policy in one web view with two tabs and reports whether
 * the user agrees or refuses. setType picks the starting tab (0 for the agreement, any other value
 * for privacy); tapping a tab moves the underline views and loads that page, with an unset URL
 * filled from PravicyBean. Agree and refuse both close the dialog, reopen the registration or
 * mobile login dialog it came from with its checkbox set to the choice, and then notify the
 * listener. show displays the dialog only when it was opened before login with changed terms or
 * when no listener is set; otherwise it reports agree at once without showing anything.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.entity.PravicyBean;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IPravicyListener;
import com.cs.csgamesdk.widget.BaseDialog;

public class PravicyDialog extends BaseDialog {
    private final Context context;
    private RelativeLayout layoutUser, layoutPrivacy;
    private View vUser, vPrivacy;
    private WebView webView;
    private Button btnRefuse, btnAgree;
    /**
     * userUrl starts null and pravicyUrl empty, and both count as unset; since the setters replace
     * an empty argument with built-in default pages, PravicyBean is consulted only when a setter
     * was never called.
     */
    private String userUrl, pravicyUrl = "";
    /**
     * Dialog that opened this one; only its simple class name is read, to build a fresh dialog of
     * the same type.
     */
    private Dialog dialogFrom;
    private IPravicyListener listener;
    private boolean openBeforeLogin = false;
    private int typeId = 0;//0 协议 1 隐私
    private boolean protocolChanges = false;//协议是否有改变

    public PravicyDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setListener(IPravicyListener listener) {
        this.listener = listener;
    }

    public IPravicyListener getListener() {
        return listener;
    }

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }


    public void setProtocolChanges(boolean protocolChanges) {
        this.protocolChanges = protocolChanges;
    }

    public boolean getProtocolChanges() {
        return protocolChanges;
    }

    @Override
    protected void findViewById() {
        layoutUser = findViewById(ResourceUtil.getId(context, "layout_user"));
        layoutPrivacy = findViewById(ResourceUtil.getId(context, "layout_pravicy"));
        vUser = findViewById(ResourceUtil.getId(context, "view_user"));
        vPrivacy = findViewById(ResourceUtil.getId(context, "view_pravicy"));
        webView = findViewById(ResourceUtil.getId(context, "webview_pravicy"));
        btnRefuse = findViewById(ResourceUtil.getId(context, "btn_refuse"));
        btnAgree = findViewById(ResourceUtil.getId(context, "btn_agree"));

    }

    @Override
    protected void processLogic() {
        // Hides the base dialog's close, back and title elements, leaving agree, refuse and the
        // back key as the ways out.
        ivClose.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.GONE);
        ivLogo.setPadding(0, 0, 0, 0);
    }

    public void setUserUrl(String userUrl) {
        if (TextUtils.isEmpty(userUrl)) {
            this.userUrl = "http://assets.gamehub.example/public/web/user/eula/user.html";
        } else {
            this.userUrl = userUrl;
        }

    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setType(int typeId) {
        this.typeId = typeId;
    }

    @Override
    protected void setListener() {
        // typeId is read only by this first load, so setType must be called before setup runs.
        if (typeId == 0) {
            loadUser();
        } else {
            loadPravicy();
        }
        layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUser();
            }
        });
        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPravicy();
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the source dialog is recreated, then the listener
                // runs.
                dismiss();
                if (dialogFrom != null) {
                    jumpToDialogFrom(false);
                }
                if (listener != null) {
                    listener.refuse();
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogFrom != null) {
                    jumpToDialogFrom(true);
                }
                if (listener != null) {
                    listener.agree();
                }
            }
        });
    }

    /**
     * 协议弹出有两个位置开启，一个在注册，一个在登录，所以需要维护一个来源，处理打勾逻辑
     */
    private void jumpToDialogFrom(boolean isAgree) {
        // Matching is by simple class name, so any other source dialog type reopens nothing; the
        // new dialog gets the SDK's shared login callback.
        if (dialogFrom.getClass().getSimpleName().equals("RegisterDialog")) {
            RegisterDialog registerDialog = new RegisterDialog(context);
            registerDialog.setCallback(CSGameSDK.loginResponseCSCallback);
            registerDialog.setChecked(isAgree);
            registerDialog.show();
        } else if (dialogFrom.getClass().getSimpleName().equals("MobileLoginDialog")) {
            MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(context);
            mobileLoginDialog.setCallback(CSGameSDK.loginResponseCSCallback);
            mobileLoginDialog.setChecked(isAgree);
            mobileLoginDialog.show();
        }
    }


    private void loadPravicy() {
        vPrivacy.setVisibility(View.VISIBLE);
        vUser.setVisibility(View.INVISIBLE);
        // The URL is resolved once: after the first fetch from PravicyBean the field is no longer
        // empty, so later tab switches reuse it.
        if (TextUtils.isEmpty(pravicyUrl)) {
            pravicyUrl = PravicyBean.getInstance().getPravicyUr();
        }
        webView.loadUrl(pravicyUrl);

    }

    private void loadUser() {

        vUser.setVisibility(View.VISIBLE);
        vPrivacy.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(userUrl)) {
            userUrl = PravicyBean.getInstance().getUserUrl();
        }
        webView.loadUrl(userUrl);
    }

    public void setPravicyUrl(String pravicyUrl) {
        if (TextUtils.isEmpty(pravicyUrl)) {
            this.pravicyUrl = "http://assets.gamehub.example/public/web/user/eula/privacy.html";
        } else {
            this.pravicyUrl = pravicyUrl;
        }
    }

    public String getPravicyUrl() {
        return pravicyUrl;
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_pravicy");
    }

    @Override
    public void onBackPressed() {
        // Back unticks the checkbox on the reopened source dialog, as refuse does, but does not
        // call listener.refuse().
        if (dialogFrom != null) {
            jumpToDialogFrom(false);
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Example: with openBeforeLogin false and a listener set, calling show never displays the
        // dialog and calls listener.agree() instead.
        if (openBeforeLogin && protocolChanges) {
            super.show();
        } else if (listener != null) {
            listener.agree();
        } else {
            super.show();
        }
    }

    public void setOpenBeforeLogin(boolean openBeforeLogin) {
        this.openBeforeLogin = openBeforeLogin;
    }

    public boolean getOpenBeforeLogin() {
        return openBeforeLogin;
    }
}
