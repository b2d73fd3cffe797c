/*
 * Fuses accelerometer and magnetometer readings into device angles in degrees and pushes them to a
 * single listener. startSensor registers this object for both sensors, and stopSensor unregisters
 * it. onSensorChanged stores each reading into gravity or geomagnetic and recomputes from both.
 * When no rotation matrix can be built, accelerometer events alone give an estimated roll and
 * pitch with azimuth 0.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class CMToolsAccelerometerManager(private val context: Context) : SensorEventListener {

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    private val magnetometer: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    /**
     * Latest reading of each sensor; both are combined on every event, whichever sensor fired.
     */
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    private var sensorChangedListener: SensorChangedListener? = null

    fun setSensorChangedListener(sensorChangedListener: SensorChangedListener?) {
        this.sensorChangedListener = sensorChangedListener
    }

    fun stopSensor() {
        sensorManager.unregisterListener(this)
    }

    fun startSensor() {
        // Unregistering first keeps repeated startSensor calls from registering the listener
        // twice.
        sensorManager.unregisterListener(this)
        // Inside apply, this is the Sensor, so the listener is qualified; a missing sensor is
        // skipped.
        accelerometer?.apply { sensorManager.registerListener(this@CMToolsAccelerometerManager, this, SensorManager.SENSOR_DELAY_UI) }
        magnetometer?.apply { sensorManager.registerListener(this@CMToolsAccelerometerManager, this, SensorManager.SENSOR_DELAY_UI) }
    }

    override fun onSensorChanged(event: SensorEvent) {

        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3)
        }
        if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3)
        }

        // getRotationMatrix returns false when the two vectors can't give a matrix, for example
        // before any magnetic reading has arrived.
        if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotationMatrix, orientation)
            var yaw = Math.toDegrees(orientation[0].toDouble()).toFloat()
            val pitch = Math.toDegrees(orientation[1].toDouble()).toFloat()
            val roll = Math.toDegrees(orientation[2].toDouble()).toFloat()
            // Azimuth comes back in -180..180; a value of -90 becomes 270, so the result lies in
            // 0..360.
            if (yaw < 0) {
                yaw += 360
            }
            sensorChangedListener?.onSensorChanged(roll, pitch, yaw)
        } else {
            if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return
            // 无法计算旋转矩阵时按重力加速度估算角度 (90 / 9.81)
            val pitch = -event.values[1] * 9.174312f
            var roll: Float
            // The sign of the z value separates face up from face down. With z below 0 and x =
            // -4.905, roll is -45 + 180 = 135.
            if (event.values[2] > 0) {
                roll = -event.values[0] * 9.174312f
            } else {
                roll = event.values[0] * 9.174312f + if (event.values[0] < 0) 180 else -180
            }
            sensorChangedListener?.onSensorChanged(roll, pitch, 0f)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    interface SensorChangedListener {

        fun onSensorChanged(x: Float, y: Float, azimuth: Float)
    }

}
