/*
 * Returns an edited variable name through the bridge callback. A non-empty entry from
 * onDoneVariable completes the callback with that text, while empty input or cancel completes it
 * with no value.
 */
package com.dranorel.creativecenter

import android.text.TextUtils
import com.dranorel.creativecenter.pop.FullScreenEditPop
import wendu.dsbridge.CompletionHandler

class RenameVariableInputListener(private val completionHandler: CompletionHandler<Any>) :
    FullScreenEditPop.InputStatusListener {
    override fun onDone(text: String) {

    }

    /**
     * The isChecked flag plays no part here; only the text decides the result.
     */
    override fun onDoneVariable(text: String, isChecked: Boolean) {
        if (TextUtils.isEmpty(text)) {
            completionHandler.complete()
            return
        }
        completionHandler.complete(text)
    }

    override fun onCancel() {
        completionHandler.complete()
    }
}
