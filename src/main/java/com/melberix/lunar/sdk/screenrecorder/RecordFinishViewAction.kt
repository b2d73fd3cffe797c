/*
 * Click action for the record-finish view. It changes only manager state and ignores the clicked
 * view.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.view.View

// 录制结束后恢复状态，大窗口模式下重新打开前置摄像头
internal class RecordFinishViewAction(
        private val viewManager: ScreenRecordViewManagerV2
) : (View) -> Unit {

    override fun invoke(recordFinishView: View) {
        //停止录屏后暂停继续录按钮显示隐藏
        viewManager._recordPopIsResumeFlow.value = false
        if (viewManager.srEnterViewWithCamera.showBig) {
            // Nothing happens here when the manager has no camera display manager.
            viewManager.cameraDisplayManager?.openFrontCamera()
        }
    }
}
