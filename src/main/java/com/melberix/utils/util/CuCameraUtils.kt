/*
 * Counts the device's cameras from the camera2 CameraManager id list and catches any exception the
 * service throws.
 */
package com.melberix.utils.util

import android.content.Context
import android.hardware.camera2.CameraManager

object CuCameraUtils {
    /** 设备摄像头个数，取不到时为 0 */
    fun getDeviceCameraCount(context: Context): Int =
        runCatching { context.getSystemService(CameraManager::class.java)?.cameraIdList?.size ?: 0 }.getOrDefault(0)
}
