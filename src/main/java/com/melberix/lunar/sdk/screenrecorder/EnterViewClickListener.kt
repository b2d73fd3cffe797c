/*
 * Click handler for the enter view. A toggle clears the recording flag if it is set, then asks the
 * executor to toggle. Icon clicks do nothing.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.view.View
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordEnterView

internal class EnterViewClickListener(
        private val viewManager: ScreenRecordViewManagerV2
) : ScreenRecordEnterView.IScreenRecordViewClickListener {

    override fun toggleScreenRecord(view: View) {
        if (viewManager.isRecording) {
            // This only runs when the flag is true, so it always sets it to false.
            viewManager.isRecording = !viewManager.isRecording
        }
        viewManager.srExecutor?.toggleScreenRecord()
    }

    override fun toggleIcon(view: View) {
    }
}
