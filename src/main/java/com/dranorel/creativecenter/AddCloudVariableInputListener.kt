/*
 * Turns a confirmed full-screen text entry into a cloud variable by calling the fragment's
 * createUtils.addVariable. Cancel or empty input completes the bridge callback with no value.
 */
package com.dranorel.creativecenter

import android.text.TextUtils
import com.dranorel.creativecenter.pop.FullScreenEditPop
import wendu.dsbridge.CompletionHandler

class AddCloudVariableInputListener(
    private val completionHandler: CompletionHandler<Any>,
    private val fragment: RobotBcmFragment
) : FullScreenEditPop.InputStatusListener {

    override fun onDone(text: String) {}

    override fun onDoneVariable(text: String, isChecked: Boolean) {
        if (TextUtils.isEmpty(text)) {
            completionHandler.complete()
            return
        }
        // The list and plain-variable listeners differ from this one only in the kind string
        // passed here.
        fragment.createUtils!!.addVariable("cloud", text, isChecked, completionHandler)
    }

    override fun onCancel() {
        completionHandler.complete()
    }
}
