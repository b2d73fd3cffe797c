/*
 * Decides from a device-in-use query whether recording may begin. A null result counts as no
 * conflict, and startRecord then gets the stored arguments.
 */
package com.melberix.lunar.sdk.screenrecorder

import com.melberix.lunar.util.toastWarn
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority
import com.melberix.toolssdk.model.dsbridge.camera.DeviceConflictInUseEasy

/**
 * 设备占用检查结果：摄像头或麦克风被低优先级占用时提示，否则开始录制
 */
internal class DeviceInUseCallback(
    private val viewManager: ScreenRecordViewManagerV2,
    private val hasFace:Boolean,
    private val isCancel:Boolean?,
    private val continueCallback: (Boolean) -> Unit,
) : (DeviceConflictInUseEasy?) -> Unit {
    override fun invoke(deviceInUse: DeviceConflictInUseEasy?) {
        // The camera is checked first, so the camera warning wins when both are low priority. The
        // warning branches neither start recording nor call continueCallback.
        when {
            deviceInUse?.camera == true && deviceInUse.cameraPriority == MediaUsePriority.Low -> {
                toastWarn("拍摄中，不支持视频打卡")
            }
            deviceInUse?.mic == true && deviceInUse.micPriority == MediaUsePriority.Low -> {
                toastWarn("录音中，不支持视频打卡")
            }
            else -> {
                viewManager.startRecord(hasFace, isCancel, continueCallback)
            }
        }
    }
}
