/*
 * Turns accelerometer readings into Handler messages: what 3 when the device is shaken, and what 4
 * for tilt updates, carrying the raw x, y and z in a TiltMsg. Shake and tilt are switched on and
 * off separately. Each start registers the listener, and it is unregistered only once both modes
 * are off. onSensorChanged feeds onValues with the current time, and readings are dropped until
 * setHandler has supplied a Handler.
 */
package com.dranorel.creativecenter.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.melberix.creativestore.bean.TiltMsg;

/**
 * 加速度传感器：摇一摇发消息 3，倾斜时按间隔发消息 4（obj 为 TiltMsg）
 */
public class CreativeAccelerometer implements SensorEventListener {
    /**
     * 合加速度超过重力这么多（m/s²）算一次摇动
     */
    static final float SHAKE_THRESHOLD = 12f;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Handler handler;
    private long shakeInterval;
    private long tiltInterval;
    private boolean shakeOn;
    private boolean tiltOn;
    private long lastShake;
    private long lastTilt;

    public CreativeAccelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no accelerometer; in that case register does
        // nothing and no readings arrive.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setShakeInterval(long millis) {
        shakeInterval = millis;
    }

    public void setQingxieInterval(long millis) {
        tiltInterval = millis;
    }

    public void startShakeUpdates() {
        shakeOn = true;
        register();
    }

    public void stopShakeUpdates() {
        shakeOn = false;
        unregisterIfIdle();
    }

    public void startTiltUpdates() {
        tiltOn = true;
        register();
    }

    public void stopTiltUpdates() {
        tiltOn = false;
        unregisterIfIdle();
    }

    public void stopSensor() {
        shakeOn = false;
        tiltOn = false;
        unregisterIfIdle();
    }

    private void register() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterIfIdle() {
        if (!shakeOn && !tiltOn && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onValues(event.values[0], event.values[1], event.values[2], System.currentTimeMillis());
    }

    void onValues(float x, float y, float z, long now) {
        if (handler == null) {
            return;
        }
        // Example: a reading of (0, 0, 22) has magnitude 22, and 22 minus 9.80665 is about 12.19,
        // which is above 12, so it counts as a shake. A reading of (0, 0, 21) gives about 11.19
        // and is ignored.
        if (shakeOn && now - lastShake >= shakeInterval
                && Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD) {
            lastShake = now;
            handler.sendEmptyMessage(3);
        }
        // Tilt has no magnitude test, so every reading is sent once tiltInterval has passed. Both
        // intervals default to 0, in which case every reading goes out.
        if (tiltOn && now - lastTilt >= tiltInterval) {
            lastTilt = now;
            Message.obtain(handler, 4, new TiltMsg(x, y, z)).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
