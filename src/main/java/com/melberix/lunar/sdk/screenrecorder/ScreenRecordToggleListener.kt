/*
 * Decides what a record toggle means from the manager's isRecording flag. While recording, a stop
 * shorter than minSecond is rejected, and any other stop finishes normally. While idle, recording
 * starts directly, or starts after a device-conflict check when a tools manager exists.
 */
package com.melberix.lunar.sdk.screenrecorder

import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordWindowV2
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastWarn

internal class ScreenRecordToggleListener(
        private val viewManager: ScreenRecordViewManagerV2,
        private val window: ScreenRecordWindowV2
) : ScreenRecordWindowV2.OnToggleListener {

    override fun onToggle(
            hasFace: Boolean,
            isCancel: Boolean?,
            continueCallback: (isCancel: Boolean) -> Unit
    ) {
        // Saved on every toggle, replacing any earlier callback.
        viewManager.continueRecordCallback = continueCallback
        if (viewManager.isRecording) {
            // Example: with minSecond 3 and lastSecond 2, the warning shows and the finish
            // callback gets (false, true). The executor is not toggled, so nothing is stopped
            // here.
            if (viewManager.lastSecond < viewManager.minSecond) {
                toastWarn(
                    "录制时间过短，至少需要${viewManager.minSecond}秒",
                    true
                )
                viewManager.onRecordFinishCallback?.invoke(false, true)
            } else {
                // The finish callback, the stop stat and continueCallback(false) all run before
                // the executor toggles recording off.
                viewManager.onRecordFinishCallback?.invoke(false, false)
                CmHelper.sendStopRecording(window.context, hasFace)
                continueCallback.invoke(false)
                viewManager.srExecutor?.toggleScreenRecord(hasFace, isCancel)
            }

        } else {
            val sdkToolsManager = viewManager.sdkToolsManager
            // With no tools manager, there is no conflict check.
            if (sdkToolsManager == null) {
                viewManager.startRecord(hasFace, isCancel, continueCallback)
            } else {
                sdkToolsManager.getDeviceInUse(
                    DeviceInUseCallback(
                        viewManager,
                        hasFace,
                        isCancel,
                        continueCallback
                    )
                )
            }
        }
    }
}
