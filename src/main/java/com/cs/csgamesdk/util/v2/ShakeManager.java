/*
 * Listens to the accelerometer while the host screen is active and, once a user is logged in,
 * brings the floating menu back on a strong shake. onResume stores the context and registers the
 * listener. onPause unregisters it. onSensorChanged shows the menu with the context stored in
 * onResume.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

/**
 * 摇一摇重新显示悬浮球（登录后）
 */
public class ShakeManager implements SensorEventListener {
    /**
     * Each axis is compared on its own, in m/s². Gravity alone is about 9.8, so a device lying
     * still on any side never reaches 17.
     */
    private static final float SHAKE_THRESHOLD = 17f;
    private SensorManager sensorManager;
    private Context context;

    public void onResume(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Devices without an accelerometer register nothing, and onPause then has nothing to
        // remove.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // One axis past the threshold is enough. For example, values {3, 18.2, 9} trigger the
        // menu, but only after login.
        if (CSGameSDK.isLogined && (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD)) {
            // The global show flag is set before showMenu is called with the context saved in
            // onResume.
            FloatMenuManager.getInstance().setFloatGlobalShow(true);
            FloatMenuManager.getInstance().showFloatMenu(context);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
