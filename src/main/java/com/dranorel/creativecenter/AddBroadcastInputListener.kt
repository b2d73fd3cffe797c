/*
 * Turns a confirmed full-screen text entry into a broadcast by passing it, with the pending bridge
 * callback, to the fragment's createUtils.addBroadcast. Cancel or empty input completes the
 * callback with no value.
 */
package com.dranorel.creativecenter

import android.text.TextUtils
import com.dranorel.creativecenter.pop.FullScreenEditPop
import wendu.dsbridge.CompletionHandler

class AddBroadcastInputListener(
    private val completionHandler: CompletionHandler<Any>,
    private val fragment: RobotBcmFragment
) : FullScreenEditPop.InputStatusListener {
    override fun onCancel() {
        completionHandler.complete()
    }

    override fun onDone(text: String) {
    }

    override fun onDoneVariable(text: String, isChecked: Boolean) {
        if (TextUtils.isEmpty(text)) {
            completionHandler.complete()
            return
        }
        // createUtils must already be set, or the !! assertion throws.
        fragment.createUtils!!.addBroadcast(text, completionHandler)
    }
}
