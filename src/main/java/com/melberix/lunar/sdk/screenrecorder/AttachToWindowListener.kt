/*
 * When the recording window attaches, this sets up its camera display manager and then shows or
 * hides the camera preview according to the camera permission. If the permission is granted, the
 * window's manager is handed to the enter view. In video mode, the front camera is also opened,
 * unless it is occupied. The record guide visibility is applied whether or not the permission is
 * granted.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.Manifest
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordWindowV2
import com.melberix.lunar.util.PermissionUtils

internal class AttachToWindowListener(
        private val window: ScreenRecordWindowV2,
        private val viewManager: ScreenRecordViewManagerV2,
        private val recordGuideVisible: Boolean
) : ScreenRecordWindowV2.OnAttachListener {

    override fun onAttachToWindow() {
        // The manager is built and initialised only once per window, and later attaches reuse it.
        if (window.cameraDisplayManager == null) {
            window.cameraDisplayManager = CameraDisplayManager(viewManager.container,
                viewManager.srEnterViewWithCamera.getStreamView(),
                viewManager.cameraManager)
            window.cameraDisplayManager?.init()
        }

        if (PermissionUtils.hasPermission(viewManager.container, Manifest.permission.CAMERA)) {
            viewManager.srEnterViewWithCamera.showCamera(true, viewManager.isVideoMode)
            //如果为视频作品模式，且摄像头没有被占用，则打开前置摄像头
            if (viewManager.isVideoMode && !viewManager.cameraIsOccupation) {
                // Posted so the camera opens after work already queued on the stream view, not
                // inside the attach callback.
                viewManager.srEnterViewWithCamera.getStreamView().post {
                    window.cameraDisplayManager?.openFrontCamera()
                }
            }
            viewManager.srEnterViewWithCamera.cameraDisplayManager = window.cameraDisplayManager
        } else {
            viewManager.srEnterViewWithCamera.showCamera(false, false)
        }
        viewManager.srEnterViewWithCamera.setRecordGuideVisible(recordGuideVisible)
    }
}
