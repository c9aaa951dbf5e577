/*
 * Example game screen that drives MasterSDK as an aggregation layer would: each button calls one
 * SDK entry point, and every callback is printed with a [game] prefix. onCreate builds the
 * buttons, registers the extra and logout callbacks, then calls initGameActivity and onCreate on
 * the SDK. Each lifecycle method forwards to the SDK after the framework's own. The level field is
 * shared by the role-report buttons and grows with each level-up. Quitting finishes the activity
 * only when the SDK's quit callback says so.
 */
package com.cs.csgamesdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lib.yymaster.sdk.MasterSDK;
import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.callback.MasterExtraCallback;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.contacts.MasterGameAction;
import com.ralleren.master.entity.MasterErrorInfo;
import com.ralleren.master.entity.pay.MasterCpPayInfo;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.entity.user.MasterPlatformSubUserInfo;

import java.util.Arrays;

/**
 * 示例游戏：像聚合层那样驱动渠道 SDK，收到的每个回调都打印到标准输出
 */
public class GameActivity extends Activity {
    private final MasterSDK sdk = MasterSDK.getInstance();
    /**
     * Role level reported to the SDK; it starts at 1 and only the level-up button raises it.
     */
    private int level = 1;

    /**
     * The [game] prefix sets the game's own output apart from the runner's [run] and [toast]
     * lines.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Button ids come from resources so the runner's tap command can find them by name, for
        // example tap game_login.
        addButton(layout, R.id.game_login, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        addButton(layout, R.id.game_pay, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // The three role buttons share one listener factory and differ only in the action they
        // report.
        addButton(layout, R.id.game_create_role, "创建角色", submit(MasterGameAction.CREATE_ROLE));
        addButton(layout, R.id.game_enter_server, "进入区服", submit(MasterGameAction.ENTER_SERVER));
        addButton(layout, R.id.game_level_up, "升级", submit(MasterGameAction.LEVEL_UP));
        addButton(layout, R.id.game_logout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.logout(GameActivity.this);
            }
        });
        addButton(layout, R.id.game_quit, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        setContentView(layout);

        sdk.setExtraCallback(new MasterExtraCallback() {
            @Override
            public void onSdkRequestPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                print("permission result " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
            }

            @Override
            public void onPayOrderStatusCallback(String orderId) {
                print("pay order status: order=" + orderId);
            }
        });
        sdk.setLogoutCallback(new MasterCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                print("logout: " + msg);
            }

            @Override
            public void onFailed(MasterErrorInfo errorInfo) {
                print("logout failed: " + errorInfo.getCode() + " " + errorInfo.getMsg());
            }
        });
        // Layout and callbacks are in place before the SDK is initialised for this activity and
        // told it was created.
        sdk.initGameActivity(this);
        sdk.onCreate(this);
    }

    /**
     * Buttons stack vertically in the order they are added.
     */
    private void addButton(LinearLayout layout, int id, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void login() {
        sdk.login(this, new MasterCallBack<MasterGotUserInfo>() {
            @Override
            public void onSuccess(MasterGotUserInfo info) {
                // Login success prints the user name, token and extra the SDK returns; failure
                // prints its code and message.
                print("login success: user=" + info.getUserName() + " token=" + info.getToken() + " extra=" + info.getExtra());
            }

            @Override
            public void onFailed(MasterErrorInfo errorInfo) {
                print("login failed: " + errorInfo.getCode() + " " + errorInfo.getMsg());
            }
        });
    }

    private void pay() {
        // A fixed demo order, with the amount passed as a string.
        MasterCpPayInfo payInfo = new MasterCpPayInfo();
        payInfo.setAmount("6");
        payInfo.setProductName("60元宝");
        payInfo.setZoneId("1");
        payInfo.setZoneName("一区");
        payInfo.setExtraData("demo-extra");
        payInfo.getCpUserInfo().setRoleName("勇者");
        sdk.doPayBySDK(this, payInfo, new MasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                // The order id is read from the result Bundle under key_order_id; getString
                // returns null when the key is absent.
                print("pay success: order=" + data.getString("key_order_id"));
            }

            @Override
            public void onFailed(MasterErrorInfo errorInfo) {
                print("pay failed: " + errorInfo.getCode() + " " + errorInfo.getMsg());
            }
        });
    }

    /**
     * Builds a listener that reports a fixed role for the given action. LEVEL_UP raises level
     * before reporting, so the first level-up reports 2, while the other actions report the
     * current level unchanged.
     */
    private View.OnClickListener submit(final MasterGameAction action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == MasterGameAction.LEVEL_UP) {
                    level++;
                }
                MasterPlatformSubUserInfo info = new MasterPlatformSubUserInfo();
                info.setRoleId("r1001");
                info.setRoleName("勇者");
                info.setGameLevel(String.valueOf(level));
                info.setZoneId("1");
                info.setZoneName("一区");
                info.setPower("100");
                info.setVipLevel("0");
                sdk.submitUserInfo(GameActivity.this, action, info);
                print("submitted " + action + " level=" + level);
            }
        };
    }

    private void quit() {
        // The activity finishes only when the SDK calls quit, and cancel keeps the game running.
        // Finishing the last activity is what the runner reports as the game having ended.
        sdk.quit(this, new MasterQuitCallBack() {
            @Override
            public void quit() {
                print("quit");
                finish();
            }

            @Override
            public void cancel() {
                print("quit cancelled");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback forwards to the SDK only after the framework's own handling.
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
        // destroySDK follows onDestroy, so both run each time this activity is destroyed.
        sdk.destroySDK(this);
    }
}
