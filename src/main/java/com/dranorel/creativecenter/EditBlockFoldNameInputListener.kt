/*
 * Reports a fold-name edit to the bridge as an AnnotateBlockMsg string. Confirming sends the text
 * flagged true, and cancelling sends empty text flagged false. With a null callback, nothing is
 * sent, and onDoneVariable is ignored.
 */
package com.dranorel.creativecenter

import com.dranorel.creativecenter.pop.FullScreenEditPop
import com.dranorel.creativestore.bean.AnnotateBlockMsg
import wendu.dsbridge.CompletionHandler

class EditBlockFoldNameInputListener(private val completionHandler: CompletionHandler<Any>?) :
    FullScreenEditPop.InputStatusListener {
    override fun onDone(text: String) {
        if (completionHandler != null) {
            completionHandler.complete(AnnotateBlockMsg(text, true).toString())
        }
    }

    override fun onDoneVariable(text: String, isChecked: Boolean) {

    }

    override fun onCancel() {
        if (completionHandler != null) {
            completionHandler.complete(AnnotateBlockMsg("", false).toString())
        }
    }
}
