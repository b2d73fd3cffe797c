/*
 * Requests runtime permissions before a call starts: video calls ask for the microphone, the
 * camera when needed and, on Android 12 and later, Bluetooth connect, while voice calls ask for
 * the microphone alone. Each request method passes dialog strings and lambdas to the shared
 * permission helper. The caller's callback gets false straight from secondRequestAction when
 * permissionIsRequested is true, and otherwise gets whatever Boolean deniedCallback receives.
 */
package com.melberix.callmodule.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import cn.melberix.cu.toast.CvToastV2
import cn.melberix.cupermissions.Status
import cn.melberix.ui.common.permission.CvRequestPermissionHelper

import com.melberix.callmodule.R

object VCPermissionHelper {

    private val permissionsVoiceCall = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so older versions get just
     * microphone and camera.
     */
    private val permissionsVideoCall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    } else {
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    fun requestVideoCallPermission(activity: Activity, needCamera: Boolean, callback: (Boolean) -> Unit) {
        // 不需要摄像头时不申请摄像头权限
        val permissions = permissionsVideoCall.filter { needCamera || it != Manifest.permission.CAMERA }.toTypedArray()
        val hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        // The camera-and-microphone title is used only when the camera is needed and not yet
        // granted; if it is already granted or not needed, the general title is shown.
        val setTitle = if (needCamera && !hasCameraPermission) {
            R.string.vc_permission_video_call_set_title_camera_and_microphone
        } else {
            R.string.vc_permission_video_call_set_title
        }
        // firstRequestAction returns false only when RECORD_AUDIO is in a denied list, so a
        // refused camera or Bluetooth permission alone still yields true.
        CvRequestPermissionHelper.requestPermission(
            activity = activity,
            permissions = permissions,
            descTitle = activity.getString(R.string.vc_permission_video_call_desc_title),
            descContent = activity.getString(R.string.vc_permission_video_call_desc_content),
            setTitle = activity.getString(setTitle),
            firstRequestAction = { notGrantedStatus ->
                !isPermissionDenied(notGrantedStatus, Manifest.permission.RECORD_AUDIO)
            },
            secondRequestAction = { _, permissionIsRequested ->
                if (permissionIsRequested) {
                    // When permissionIsRequested is true, the warning toast is shown, the caller
                    // gets false, and the lambda returns true; otherwise it returns false.
                    CvToastV2.toast(
                        activity,
                        CvToastV2.ToastType.WARN,
                        textRes = R.string.vc_permission_video_call_toast_microphone,
                    )
                    callback(false)
                    return@requestPermission true
                }
                return@requestPermission false
            },
            deniedCallback = { callback(it) },
            autoJump = false,
        )
    }

    /**
     * Same flow as the video request, but with only RECORD_AUDIO, no firstRequestAction and no
     * toast.
     */
    fun requestVoiceCallPermission(activity: Activity, callback: (Boolean) -> Unit) {
        CvRequestPermissionHelper.requestPermission(
            activity = activity,
            permissions = permissionsVoiceCall,
            descTitle = activity.getString(R.string.vc_permission_voice_call_desc_title),
            descContent = activity.getString(R.string.vc_permission_voice_call_desc_content),
            setTitle = activity.getString(R.string.vc_permission_voice_call_set_title),
            secondRequestAction = { _, permissionIsRequested ->
                if (permissionIsRequested) {
                    callback(false)
                    return@requestPermission true
                }
                return@requestPermission false
            },
            deniedCallback = { callback(it) },
            autoJump = false,
        )
    }

    /**
     * A permission counts as denied if it is in either list; a null list counts as not containing
     * it because of the == true check.
     */
    private fun isPermissionDenied(status: Status, permission: String): Boolean {
        val isPermissionDenied = status.deniedPermissions?.contains(permission) == true
        val isPermissionPermanentDenied = status.permanentDeniedPermissions?.contains(permission) == true
        return isPermissionDenied || isPermissionPermanentDenied
    }
}
