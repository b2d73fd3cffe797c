/*
 * Attaches the hand-recognition preview to a container, positions it and starts the camera. The
 * preview view and the camera helper live in receiver state and are created only when absent, so
 * later calls reuse them. The helper stays bound to the preview that existed when the helper was
 * first made.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.evolving.android.function.ViewDragMoveConfig
import com.melberix.toolssdk.evolving.android.kotlinext.dragMove
import com.melberix.toolssdk.evolving.android.kotlinext.webDp2Px
import com.melberix.toolssdk.evolving.android.util.CTCameraRotationUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.func.camera.ljwx.CameraCustomPreviewConfig
import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import com.melberix.toolssdk.utils.ExtLog
import com.taltaria.jdcrcamerabase.JdcrCameraHelper
import com.taltaria.jdcrcamerabase.JdcrCustomPreviewView

suspend fun RecognizeJsApiJdcr.startHandRecognize(
    containerView: ViewGroup,
    activity: FragmentActivity,
    option: CameraPreviewPosition
): Result<Boolean> {
    // 1. 创建布局及视图
    val config = CameraCustomPreviewConfig.getJdcrHand(option)
    // A new view gets a horizontal drag offset from handConfig's safeLeftWidth, or 50f when that
    // is absent.
    val view = previewView ?: JdcrCustomPreviewView(containerView.context, config).apply {
        val left = (handConfig?.safeLeftWidth) ?: 50f
        val offsetX = webDp2Px(left, 150)
        dragMove(
            config = ViewDragMoveConfig(offsetX, 0f, 0f, 0f),
            dragMoveListener = HandRecognizeDragMoveListener(this@startHandRecognize)
        )
    }
    previewView = view
    cameraManager = cameraManager
        ?: JdcrCameraHelper(activity, activity, previewView!!).apply {
            CTCameraRotationUtils.addRotationIcon(this, previewView!!)
        }
    ExtLog.dHandGesture("添加预览view:$previewView")

    previewView?.visibility = View.INVISIBLE
    // A View can have only one parent, so the preview is hidden and detached from any earlier
    // container before addView.
    previewView?.parent?.let { (it as? ViewGroup)?.removeView(previewView) }
    containerView.addView(previewView)
    setupPreviewPosition(option)
    previewMoved = false // 重置拖拽状态
    // A failed web notification is only logged, and the camera still starts.
    runCatching {
        launchNotifyWeb(option)
    }.onFailure {
        CTLog.w("通知前端出现异常", it)
    }
    // 3. 初始化相机
    return startCamera(option)
}
