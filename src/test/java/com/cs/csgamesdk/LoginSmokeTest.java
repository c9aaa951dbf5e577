package com.cs.csgamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginSmokeTest extends SdkTestBase {
    @Test
    public void login() throws Exception {
        register("tester01", "secret1");
        Activity a = initGame();
        final LoginResponse[] got = new LoginResponse[1];
        CSGameSDK.defaultSDK().login(a, new CSCallback<LoginResponse>() {
            public void onSuccess(int code, LoginResponse data) { got[0] = data; }
            public void onFailure() { }
        });
        waitUntil(() -> "PravicyDialog".equals(topDialogName()));
        click(topDialog(), "btn_agree");
        waitUntil(() -> !topDialogName().isEmpty());
        System.out.println("now: " + topDialogName());
        if (topDialogName().equals("RegisterDialog")) {
            click(topDialog(), "layout_account_login");
        }
        Dialog d = topDialog();
        System.out.println("now: " + topDialogName());
        ((EditText) view(d, "et_account")).setText("tester01");
        ((EditText) view(d, "et_password")).setText("secret1");
        click(d, "btn_login");
        waitUntil(() -> got[0] != null);
        assertEquals("tester01", got[0].getData().getUsername());
        assertTrue(CSGameSDK.isLogined);
        idleFor(1000);
        System.out.println("after chain: " + topDialogName() + " toast=" + toast());
    }
}
