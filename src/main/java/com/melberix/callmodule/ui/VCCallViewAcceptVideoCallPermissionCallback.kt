/*
 * Handles the result of the permission request made when an incoming video call is accepted,
 * receiving the granted flag as a function call. On grant it records and accepts the call; on
 * denial it reports the denial and logs an entry without accepting.
 */
package com.melberix.callmodule.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import cn.melberix.cu.toast.CvToastV2
import cn.melberix.cu.toast.CvToastV2.ToastType

import com.melberix.callmodule.R

internal class VCCallViewAcceptVideoCallPermissionCallback(
    private val hasCamera: Boolean,
    private val activity: Activity,
    private val callView: VCCallView,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            // This is false whenever hasCamera is false. For example, hasCamera true with CAMERA
            // denied also passes false to acceptIncomingCall, but without showing the toast.
            val hasCameraPermission = hasCamera &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            if (!hasCamera) {
                CvToastV2.toast(activity, ToastType.WARN, textRes = R.string.vc_video_call_no_camera_toast)
            }
            callView.viewModel?.recordInboundCallUserAccepted()
            callView.viewModel?.acceptIncomingCall(hasCameraPermission)
        } else {
            callView.viewModel?.reportInboundPermissionDeniedForLoadTime()
            callView.callLog?.log(
                mutableMapOf<String, String>().apply {
                    put("callType", "VIDEO_CALL")
                    put("message", "acceptError")
                    put("reason", "permission")
                },
            )
        }
    }
}
