/*
 * Shows a full-screen splash image for 2000 ms and then calls onSplashFinish. The image is
 * drawable bg_master_splash_land, shown in layout csmaster_splash_9377's iv_splash view. If the
 * image resource is absent or setting up the view throws, onSplashFinish runs at once.
 * onSplashBefore always runs before any resource lookup.
 */
package com.lib.yymaster.sdk;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralleren.master.api.MasterActivity;

/**
 * sdk 闪屏
 *
 */
public abstract class MasterSplash extends MasterActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch that only brings an existing task to the front closes this splash immediately
        // instead of showing it again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);
        int imgId = getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName());
        Log.w("4366", "onCreate: " + imgId);
        // getIdentifier returns 0 for a missing resource, so games without the image skip the
        // splash entirely.
        if (imgId == 0) {
            onSplashFinish();
        } else {
            try {
                setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));

                ImageView iv_splash = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
                iv_splash.setImageBitmap(BitmapFactory.decodeResource(getResources(), imgId));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSplashFinish();
                    }
                }, 2000);
            } catch (Exception e) {
                // Any failure in inflating the layout, finding iv_splash or decoding the image
                // skips the delay.
                onSplashFinish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within its 2000 ms does not launch the game afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
