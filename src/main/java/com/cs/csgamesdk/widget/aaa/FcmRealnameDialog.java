/*
 * Shows a real-name verification dialog that collects a name and an ID number, checks the ID's
 * layout locally, and submits both through AccountUtil.requestRealName. loadLayout names the
 * dialog_fcm layout, findViewById binds the views, and processLogic and setListener configure
 * them. The force flag from setForce decides whether the dialog can be cancelled. On a success
 * response the dialog saves the verified state in the RealNameSwitch singleton and a shared
 * preference, derives the age from the ID's birth date, and passes that age to the listener. A
 * clickable footer text opens customer service, the minor-protection policy, or a gift popup
 * fetched over HTTP.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.RealNameGift;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.HttpRequest;
import com.cs.csgamesdk.http.ResultCallbackListener;
import com.cs.csgamesdk.http.response.AuthResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.interceptors.afterlogin.ChildInterceptor;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CustomerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IRealNameListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.common.RealNameGiftDialog;
import com.cs.csgamesdk.widget.common.TipsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class FcmRealnameDialog extends BaseDialog {
    /**
     * Phrases located inside the footer text by indexOf. Each one must appear in buildSpannable's
     * content string, since a missing phrase gives a start of -1, which setSpan rejects.
     */
    private static final String COLOR_CLICK_TEXT = "联系客服";
    private static final String COLOR_CLICK_TEXT2 = "未成年人防沉迷政策";
    private static final String COLOR_CLICK_TEXT3 = "实名礼包详情";
    /**
     * Coloured red but given no click handler, unlike the three other phrases.
     */
    private static final String COLOR_TEXT1 = "超壕游戏礼包";

    private EditText etName;
    private EditText etID;
    private Button btnOK;
    private Button btnCancel;
    private TextView tvBottom;
    /**
     * Kept from the constructor and used for resources, toasts and requests. The customer-service
     * link casts it to Activity, so it has to be one for that link to work.
     */
    private Context context;
    /**
     * When true the dialog cannot be cancelled and its header row is hidden. It is read in
     * processLogic and setTitlePosition, so it matters only if set before those run.
     */
    private boolean force;
    /**
     * May be null. If set, it receives the computed age after a successful submission.
     */
    private IRealNameListener listener;

    public FcmRealnameDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    /**
     * Call before the dialog's views are configured, since force is read during processLogic.
     */
    public void setForce(boolean force, IRealNameListener listener) {
        this.force = force;
        this.listener = listener;
    }

    @Override
    protected void findViewById() {
        etName = findViewById(ResourceUtil.getId(context, "et_account"));
        etID = findViewById(ResourceUtil.getId(context, "et_idcard"));
        btnOK = findViewById(ResourceUtil.getId(context, "btn_confirm"));
        btnCancel = findViewById(ResourceUtil.getId(context, "btn_cancel"));
        tvBottom = findViewById(ResourceUtil.getId(context, "tv_fcm_bottom"));
    }

    @Override
    protected void processLogic() {

        // Hides the base dialog's back icon, logo and yellow bar and shows the black title in
        // their place.
        ivBack.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.VISIBLE);
        tvTitleBlack.setText(ResourceUtil.getString(context, "title_fcm"));
        etName.setHint(ResourceUtil.getString(context, "base_hint_name"));

        // A forced dialog ignores back presses and outside touches. Because its header is also
        // hidden, a successful submission is what dismisses it here.
        setCancelable(!force);
        setTitlePosition();
        if (force) {
            layoutHead.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        buildSpannable();
        etID.setSingleLine(true);
        etID.setInputType(InputType.TYPE_CLASS_TEXT);
        // Single-line plain text with a Done action, so the keyboard's Done key reaches the etID
        // editor listener, which validates and submits.
        etID.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    }

    private void setTitlePosition() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 20 pixels when forced, where the header row is hidden, and -10
        // otherwise, when the header is visible.
        layoutParams.setMargins(0, force ? 20 : -10, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        tvTitleBlack.setLayoutParams(layoutParams);

        // Hidden whether or not the dialog is forced. The non-forced dialog shows ivClose instead.
        btnCancel.setVisibility(View.GONE);
    }

    private void buildSpannable() {
        // Each linked or coloured phrase is found in this string by its first occurrence, so any
        // change to the wording must keep every constant above present.
        String content = "完成实名认证可领取超壕游戏礼包！点击查看实名礼包详情，如遇问题请点击联系客服，点击查看未成年人防沉迷政策。";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // Each of the three click spans removes the underline a link would otherwise draw.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                // Opens the customer-service screen. The cast fails unless the dialog was built
                // with an Activity context.
                CustomerActivity.startActivity((Activity) context);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                // Shows the minor-protection dialog, passing this link's own phrase as its last
                // argument.
                ChildInterceptor.showChildLimitDialog(context,true, false,COLOR_CLICK_TEXT2);
            }
        };
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("game_id", CSGameSDK.mGameParams.getGameId());
                // Fetches gift details for the current game id and shows them in
                // RealNameGiftDialog. On failure the server message is shown only when it is
                // non-empty.
                HttpRequest.post(context, "https://mlapi.example/card/realNamePopupCard", params, new ResultCallbackListener<RealNameGift>() {
                    @Override
                    public void onSuccess(@Nullable String msg, RealNameGift data) {
                        RealNameGiftDialog.showDialog(context, data);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtil.showMessage(context, msg);
                        }
                    }

                    @Override
                    public void onException(@Nullable Throwable throwable) {

                    }
                });
            }
        };

        // The end index is start plus length. For example, the four-character customer-service
        // phrase starting at n spans n to n+4, end exclusive.
        spannableString.setSpan(span1, content.indexOf(COLOR_CLICK_TEXT), getIndexInString(content, COLOR_CLICK_TEXT), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, content.indexOf(COLOR_CLICK_TEXT2), getIndexInString(content, COLOR_CLICK_TEXT2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span3, content.indexOf(COLOR_CLICK_TEXT3), getIndexInString(content, COLOR_CLICK_TEXT3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "text_red")));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));
        spannableString.setSpan(colorSpan, content.indexOf(COLOR_CLICK_TEXT), getIndexInString(content, COLOR_CLICK_TEXT), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The gift phrase begins at index 9 of content and is six characters long, so this red
        // span covers 9 to 15.
        spannableString.setSpan(colorSpan1, content.indexOf(COLOR_TEXT1), getIndexInString(content, COLOR_TEXT1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, content.indexOf(COLOR_CLICK_TEXT2), getIndexInString(content, COLOR_CLICK_TEXT2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan3, content.indexOf(COLOR_CLICK_TEXT3), getIndexInString(content, COLOR_CLICK_TEXT3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans. The
        // transparent highlight hides the tint a tapped link would otherwise show.
        tvBottom.setMovementMethod(LinkMovementMethod.getInstance());
        tvBottom.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvBottom.setText(spannableString);
    }

    /**
     * Returns the exclusive end of the first occurrence of data. If data is absent, indexOf gives
     * -1 and this returns data.length() - 1.
     */
    private int getIndexInString(String content, String data) {
        return content.indexOf(data) + data.length();
    }

    @Override
    protected void setListener() {
        // Runs the same validation and request that the Done key on the ID field triggers.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCertf();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Returning true consumes the Next action, so focus stays on the empty name field.
                // Every other case returns false and lets the default handling continue.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String name = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
                        result = true;
                    }
                }
                return result;
            }
        });

        etID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Checks the ID before calling checkCertf, which repeats the ID checks and also
                // checks the name. Returning true consumes the action on bad input.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String idcard = etID.getText().toString().trim();
                    if (TextUtils.isEmpty(idcard)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id"), Toast.LENGTH_SHORT).show();
                        result = true;
                    } else if (!isIDCard(idcard)) {
                        Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id_format"), Toast.LENGTH_SHORT).show();
                        result = true;
                    } else {
                        checkCertf();
                    }
                }
                return result;
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_fcm");
    }

    /**
     * Validates in a fixed order: name, empty ID, then ID format. Only the first failing message
     * is shown, and the request goes out only when all three checks pass.
     */
    private void checkCertf() {
        final String name = etName.getText().toString().trim();
        final String idcard = etID.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_name"), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id"), Toast.LENGTH_SHORT).show();
        } else if (!isIDCard(idcard)) {
            Toast.makeText(getContext(), ResourceUtil.getString(context, "tips_input_id_format"), Toast.LENGTH_SHORT).show();
        } else {
            AccountUtil.requestRealName(context, name, idcard, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String s) {
                    AuthResponse response = JSON.parseObject(s, AuthResponse.class);
                    // A code of 1 is the only success case. Any other code shows the server's
                    // message and leaves the dialog open.
                    if ("1".equals(response.getCode())) {
                        Report.report("cbs_smrz", "实名认证成功");
                        // The dialog is dismissed before the state updates and the listener call
                        // below, so the listener runs with this dialog already closed.
                        dismiss();
                        SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");
                        // The ID has passed isIDCard, so its length is 15 or 18 and getAgeByCertId
                        // finds a birth date in it.
                        int age = getAgeByCertId(idcard);
                        RealNameSwitch.getInstance().setAuthState(response.getData().getAuthState());
                        RealNameSwitch.getInstance().setRealName(true);
                        RealNameSwitch.getInstance().setAge(age);
                        RealNameSwitch.getInstance().setName(name);
                        // Masks characters 10 to 13. An 18-character ID keeps its first ten and
                        // last four characters; a 15-character ID keeps its first ten and last
                        // one.
                        RealNameSwitch.getInstance().setIdCardNum(idcard.substring(0, 10) + "****" + idcard.substring(14));
                        CommonUtil.showMessage(getContext(), "实名认证提交成功");
                        // An auth state of 1 logs the user out two seconds later, unless
                        // RealNameSwitch reports the check as happening at login. The code below
                        // still runs immediately, without waiting for the logout.
                        if (response.getData().getAuthState() == 1 && !RealNameSwitch.getInstance().isAuthInLogin()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showMessage(context, "当前账号实名信息正在认证中，请稍后游戏");
                                    CSGameSDK.defaultSDK().logout(context);
                                }
                            }, 2000);
                        }
                        // Only an age below 18 marks the player as a child; an age of exactly 18
                        // does not.
                        RealNameSwitch.getInstance().setChild(age < 18);
                        if (listener != null) {
                            listener.onResult(age);
                        }
                    } else {
                        CommonUtil.showMessage(getContext(), response.getMsg());
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        } else {
            // The first pattern matches 18 characters: a six-digit area code not starting with 0,
            // a year beginning 18, 19, 2 or 3, a month from 01 to 12, a day, three digits, and a
            // final digit or X. The second matches 15 characters: area code, two-digit year,
            // month, day, two digits, and a final digit or X. Only this layout and these digit
            // ranges are checked.
            String reg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|"
                    + "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
            return idCard.matches(reg);
        }
    }

    private void jumpToTips(String msg) {
        // Shows a one-button TipsDialog with msg as its text. Its confirm and back callbacks take
        // no action of their own.
        new TipsDialog.Builder(context)
                .setShowTipsBg(true)
                .setBlackTitle(ResourceUtil.getString(context, "tv_tips"))
                .setTips(msg)
                .setBtnTxt(ResourceUtil.getString(context, "btn_tv_ok"))
                .setBtnClickListener(new TipsDialog.IConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onBack() {
                    }
                })
                .create()
                .show();
    }

    /**
     * Age is the number of whole years since the birth date, so it reaches 18 on the calendar
     * birthday.
     */
    private static int getAgeByCertId(String certId) {
        // Stays empty for any length other than 15 or 18, in which case parsing fails below.
        String birthday = "";
        // An 18-character ID holds a four-digit birth year; a 15-character ID holds a two-digit
        // year, read as 19xx.
        if (certId.length() == 18) {
            birthday = certId.substring(6, 10) + "/"
                    + certId.substring(10, 12) + "/"
                    + certId.substring(12, 14);
        } else if (certId.length() == 15) {
            birthday = "19" + certId.substring(6, 8) + "/"
                    + certId.substring(8, 10) + "/"
                    + certId.substring(10, 12);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // 取出系统当前时间
        Date now = new Date();

        // Defaults to now, so if parsing fails, birth equals now and the computed age is 0.
        Date birth = new Date();
        try {
            birth = sdf.parse(birthday);
        } catch (ParseException e) {
        }

        // 周岁 yyyyMMdd 之差/10000
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Subtracting the yyyyMMdd numbers and dividing by 10000 counts whole years. Any day
        // before the 18th birthday gives a difference of at most 179999, which yields 17. On the
        // birthday the difference is exactly 180000, which yields 18.
        int age = (Integer.parseInt(day.format(now)) - Integer.parseInt(day.format(birth))) / 10000;
        return age;
    }

    @Override
    public void show() {
        // Does nothing if this dialog is already showing or is already held by ShowingDialogs, so
        // repeated calls are ignored.
        if (!isShowing() && !ShowingDialogs.getInstance().containsDialog(this)) {
            super.show();
        }
    }
}
