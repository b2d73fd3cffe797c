/*
 * Answers a pending variable-rename bridge call. Cancelling completes it with no value.
 */
package com.melberix.creativecenter

import android.text.TextUtils
import com.melberix.creativecenter.pop.FullScreenEditPop
import com.melberix.creativestore.dsbridge.CompletionHandler

class RenameVariableListener(private val completionHandler: CompletionHandler<Any?>) : FullScreenEditPop.InputStatusListener {

    override fun onDone(text: String) {

    }

    override fun onCancel() {
        completionHandler.complete()
    }

    override fun onDoneVariable(text: String, isLocal: Boolean) {
        // An empty new name is answered exactly like a cancel; any other name is sent as text.
        if (TextUtils.isEmpty(text))
                completionHandler.complete()
        else
            completionHandler.complete(text)
    }


}
