/*
 * Sends the result of the long-text full-screen editor back to a waiting bridge call as an
 * AnnotateBlockMsg string. Finishing passes the typed text with true.
 */
package com.melberix.creativecenter

import com.melberix.creativecenter.pop.FullScreenEditPopLongText
import com.dranorel.creativestore.bean.AnnotateBlockMsg
import com.melberix.creativestore.dsbridge.CompletionHandler

class AnnotateBlockInputListener : FullScreenEditPopLongText.InputStatusListener {
    private val completionHandler: CompletionHandler<Any?>
    override fun onDone(text: String) {
        completionHandler.complete(AnnotateBlockMsg(text, true).toString())
    }

    override fun onCancel() {
        // Cancelling answers with an empty text and false, so the caller still gets a reply.
        completionHandler.complete(AnnotateBlockMsg("", false).toString())
    }

    constructor(completionHandler: CompletionHandler<Any?>) {
        this.completionHandler = completionHandler
    }
}
