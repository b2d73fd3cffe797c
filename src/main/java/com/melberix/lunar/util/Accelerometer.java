/*
 * Turns accelerometer readings into two kinds of handler messages: shake events (what 3) when the
 * summed absolute axis values exceed 20, and tilt events (what 4) carrying angles derived from the
 * x and y axes. Shake and tilt are switched on and off independently but share one listener
 * registration. The first start registers it, and it is unregistered only once both are stopped,
 * which also drops the handler. Each feature throttles itself in onSensorChanged by wall-clock
 * milliseconds against its own interval, so setHandler and the interval setters belong before the
 * start calls.
 */
package com.melberix.lunar.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;

import com.melberix.creativestore.bean.TiltMsg;
import com.prinetia.xzz.utils.HandlerUtil;

import java.util.HashMap;

public class Accelerometer implements SensorEventListener {
    private final SensorManager sensorManager;
    private HandlerUtil mHandler;
    private final Sensor shakeSensor;

    /**
     * Both timestamps start at construction time, so neither kind of event fires until its
     * interval has passed since this object was built.
     */
    private double lastShakeReading = System.currentTimeMillis();
    private double lastQingxieReading = System.currentTimeMillis();

    /**
     * Milliseconds between shake checks and between tilt samples; each goes back to 400 when its
     * feature is stopped.
     */
    private int shakeInterval = 400;
    private int tiltInterval = 400;

    /**
     * Read by onSensorChanged on every event; together they decide whether the shared listener
     * stays registered.
     */
    private volatile boolean isShakeOpen = false;
    private volatile boolean isTiltOpen = false;

    // 转换比例
    private float ratio = 9.174312f;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setHandler(HandlerUtil handler) {
        mHandler = handler;
    }

    public void setShakeInterval(int interval) {
        this.shakeInterval = interval;
    }

    public void setTiltInterval(int interval) {
        this.tiltInterval = interval;
    }

    public void startShakeUpdates() {
        if (!isShakeOpen && !isTiltOpen) {
            isShakeOpen = true;
            // The sampling period is given in microseconds, hence the factor of 1000; with both
            // intervals at 400 ms it asks for 400000. It is fixed at registration, so later
            // interval changes affect throttling but not the delivery rate.
            sensorManager.registerListener(this, shakeSensor, Math.min(shakeInterval, tiltInterval) * 1000);
        } else {
            // The listener is already registered by the tilt side; only the flag is needed for
            // onSensorChanged to start handling shakes.
            isShakeOpen = true;
        }
    }

    /**
     * Unregisters and clears the handler only when tilt is also off, so stopping shake never cuts
     * off tilt messages.
     */
    public void stopShakeUpdates() {
        isShakeOpen = false;
        shakeInterval = 400;
        if (!isTiltOpen) {
            sensorManager.unregisterListener(this);
            setHandler(null);
        }
    }

    /**
     * Stops both features at once, resetting both intervals and dropping the handler whichever of
     * them were on.
     */
    public void stopSensor() {
        isShakeOpen = false;
        isTiltOpen = false;
        shakeInterval = 400;
        tiltInterval = 400;
        sensorManager.unregisterListener(this);
        setHandler(null);
    }

    /**
     * Mirror of startShakeUpdates; whichever feature starts first registers the listener with the
     * smaller of the two current intervals.
     */
    public void startTiltUpdates() {
        if (!isShakeOpen && !isTiltOpen) {
            isTiltOpen = true;
            sensorManager.registerListener(this, shakeSensor, Math.min(shakeInterval, tiltInterval) * 1000);
        } else {
            isTiltOpen = true;
        }
    }

    /**
     * Mirror of stopShakeUpdates: the listener and handler survive while shake is still on.
     */
    public void stopTiltUpdates() {
        isTiltOpen = false;
        tiltInterval = 400;
        if (!isShakeOpen) {
            sensorManager.unregisterListener(this);
            setHandler(null);
        }
    }

    /**
     * Sends a shake message to the handler when the summed acceleration exceeds the threshold.
     *
     * @param hashMap {Map} Accelerometer readings.
     */
    private void sendShakeEvent(HashMap<String, Object> hashMap) {
        try {
            // The values are Floats put in by onSensorChanged; a missing key fails the unboxing,
            // the catch swallows it, and nothing is sent.
            float x = (float) hashMap.get("x");
            float y = (float) hashMap.get("y");
            float z = (float) hashMap.get("z");

            // Example: x 10, y -8, z 5 sums to 23, above 20, so a message with what 3 is sent; x
            // 5, y 5, z 5 sums to 15 and sends nothing.
            double sumValue = Math.abs(x) + Math.abs(y) + Math.abs(z);

            if (mHandler != null && sumValue > 20) {
                Message message = Message.obtain();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the tilt angles as the message object with what 4; without a handler nothing is sent.
     */
    private void sendTiltEvent(TiltMsg tiltMsg) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = tiltMsg;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double now = System.currentTimeMillis();
        Sensor sensor = sensorEvent.sensor;
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Shake and tilt are checked separately on the same event, so one reading can
                // produce both messages, each only once its own interval has passed since it last
                // fired.
                if (isShakeOpen && now - lastShakeReading >= shakeInterval) {
                    lastShakeReading = now;
                    hashMap.put("x", sensorEvent.values[0]);
                    hashMap.put("y", sensorEvent.values[1]);
                    hashMap.put("z", sensorEvent.values[2]);
                    hashMap.put("timestamp", now);

                    sendShakeEvent(hashMap);
                }
                if (isTiltOpen && now - lastQingxieReading >= tiltInterval) {
                    lastQingxieReading = now;
                    float anglesBetweenXz = sensorEvent.values[0] * ratio;
                    float anglesBetweenYz;
                    // While z is positive the y angle is the scaled y negated; otherwise it is
                    // shifted by 180 toward the sign opposite y. Example: y 2, z 5 gives -18.35; y
                    // 2, z -5 gives -161.65; y -2, z -5 gives 161.65.
                    if (sensorEvent.values[2] > 0) {
                        anglesBetweenYz = -(sensorEvent.values[1] * ratio);
                    } else {
                        if (sensorEvent.values[1] < 0) {
                            anglesBetweenYz = 180 + sensorEvent.values[1] * ratio;
                        } else {
                            anglesBetweenYz = -180 + sensorEvent.values[1] * ratio;
                        }
                    }

                    // Both angles are negated again before sending, so the first example arrives
                    // as 18.35 and the x angle as minus the scaled x value; the first argument is
                    // always 0.0.
                    TiltMsg tiltMsg = new TiltMsg(0.0, -anglesBetweenYz, -anglesBetweenXz);
                    sendTiltEvent(tiltMsg);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
