/*
 * Checks whether the app may use a camera. validateCameraEnvironment first checks the runtime
 * CAMERA permission and then whether the device reports any camera, returning the first failure as
 * a result object rather than throwing.
 */
package com.melberix.toolssdk.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

/**
 * 摄像头权限管理类
 * 提供权限检查和环境验证功能
 */
class CameraPermissionManager {
    
    companion object
    
    /**
     * 摄像头权限验证结果
     */
    data class CameraValidationResult(
        val isValid: Boolean,
        val errorCode: Int = 0,
        val errorMessage: String = ""
    )
    
    /**
     * 检查摄像头权限
     */
    fun checkCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 检查摄像头硬件是否可用
     */
    fun checkCameraHardware(context: Context): Boolean {
        val packageManager = context.packageManager
        // FEATURE_CAMERA_ANY is reported when the device has a camera facing in any direction or
        // an external one.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
    
    /**
     * 验证摄像头环境
     */
    fun validateCameraEnvironment(context: Context): CameraValidationResult {
        // Both failures share error code 7151, so callers can tell them apart only by
        // errorMessage. Because permission is checked first, a device lacking both reports the
        // permission message.
        if (!checkCameraPermission(context)) {
            return CameraValidationResult(
                isValid = false,
                errorCode = 7151,
                errorMessage = "摄像头权限被拒绝"
            )
        }
        
        if (!checkCameraHardware(context)) {
            return CameraValidationResult(
                isValid = false,
                errorCode = 7151,
                errorMessage = "设备没有摄像头"
            )
        }
        
        return CameraValidationResult(isValid = true)
    }
}
