/*
 * Screen with no UI of its own: it hands the intent that started it to WxLoginManager and finishes
 * at once.
 */
package com.cs.csgamesdk.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cs.csgamesdk.util.wx.WxLoginManager;

/**
 * 微信回调页：把微信的授权结果交给 SDK
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginManager.getInstance().handleIntent(getIntent());
        finish();
    }
}
