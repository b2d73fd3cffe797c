/*
 * Wraps the result of a long-text edit in an AnnotateBlockMsg and completes the bridge callback
 * with its string form. Confirming sends the typed text flagged true, and cancelling sends empty
 * text flagged false.
 */
package com.dranorel.creativecenter

import com.dranorel.creativecenter.pop.FullScreenEditPopLongText
import com.dranorel.creativestore.bean.AnnotateBlockMsg
import wendu.dsbridge.CompletionHandler

class AnnotateBlockInputListener(private val completionHandler: CompletionHandler<Any>) :
    FullScreenEditPopLongText.InputStatusListener {
    override fun onDone(text: String) {
        completionHandler.complete(AnnotateBlockMsg(text, true).toString())
    }

    override fun onCancel() {
        completionHandler.complete(AnnotateBlockMsg("", false).toString())
    }
}
