/*
 * Completes the bridge callback with the edited text on confirm and with no value on cancel. If
 * the callback is null, both calls do nothing.
 */
package com.dranorel.creativecenter

import com.dranorel.creativecenter.pop.FullScreenEditPop
import wendu.dsbridge.CompletionHandler

/**
 * 展示文本框内容编辑的监听类
 */
class ShowContentEditInputListener(private val completionHandler: CompletionHandler<Any>?) :
    FullScreenEditPop.InputStatusListener {
    override fun onDone(text: String) {
        completionHandler?.complete(text)
    }

    override fun onDoneVariable(text: String, isChecked: Boolean) {

    }

    override fun onCancel() {
        completionHandler?.complete()
    }
}
