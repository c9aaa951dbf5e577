/*
 * Launch screen for the example game: once MasterSplash reports the splash done, it opens
 * GameActivity.
 */
package com.cs.csgamesdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.yymaster.sdk.MasterSplash;

/**
 * 示例游戏的启动页：闪屏结束后进入游戏
 */
public class DemoSplash extends MasterSplash {

    @Override
    protected void onSplashBefore(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    protected void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
        // Finishing keeps the splash off the back stack.
        finish();
    }
}
