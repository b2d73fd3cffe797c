/*
 * Stores the new mode on the manager before notifying the optional listener, so the listener reads
 * the updated mode.
 */
package com.melberix.lunar.sdk.screenrecorder

internal class RecordModeChangeAction(
        private val viewManager: ScreenRecordViewManagerV2
) : (Boolean) -> Unit {

    override fun invoke(isVideo: Boolean) {
        viewManager.isVideoMode = isVideo
        viewManager.onRecordModeChangeCallback?.invoke(isVideo)
    }
}
