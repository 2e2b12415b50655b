/*
 * Reports the device's heading to one registered listener, using the platform orientation sensor.
 * Call start() to register with the SensorManager and stop() to unregister. Between those calls,
 * each sensor event compares the new heading with the previous reading and forwards it only when
 * it moved by more than one degree.
 */
package com.cymeto.suqianbus.route.bdmap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器：把设备朝向（绕竖轴的角度）报给监听者
 */
public class MyOrientationListener implements SensorEventListener {
    /**
     * Null when the system sensor service is unavailable; start and stop then do nothing.
     */
    private final SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * The previous heading reading, updated on every event whether or not it was reported. It
     * starts at 0, so a first reading of 0.5 is not reported but a first reading of 90 is.
     */
    private float lastX;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (mSensorManager == null) {
            return;
        }
        // On a device with no orientation sensor nothing is registered, and no callback ever
        // arrives.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // 变化超过1度才通知
            if (Math.abs(x - lastX) > 1.0 && mOnOrientationListener != null) {
                // A turn from 359 to 0 counts as a 359-degree change, so crossing north is always
                // reported.
                mOnOrientationListener.onOrientationChanged(x);
            }
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOnOrientationListener = listener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
