/*
 * Reports the result of the full-screen edit popup to a waiting bridge call as an AnnotateBlockMsg
 * string. Done sends the text with true; cancel sends an empty text with false.
 */
package com.melberix.creativecenter

import com.melberix.creativecenter.pop.FullScreenEditPop
import com.dranorel.creativestore.bean.AnnotateBlockMsg
import com.melberix.creativestore.dsbridge.CompletionHandler

class EditBlockFoldNameListener(private val completionHandler: CompletionHandler<Any?>?) :
    FullScreenEditPop.InputStatusListener {

    override fun onDone(text: String) {

        // A null handler makes both done and cancel do nothing.
        completionHandler?.let {
            it.complete(AnnotateBlockMsg(text, true).toString())
        }
    }

    override fun onCancel() {
        completionHandler?.let {
            it.complete(AnnotateBlockMsg("", false).toString())
        }
    }

    override fun onDoneVariable(text: String, isLocal: Boolean) {

    }


}
