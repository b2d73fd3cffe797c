/*
 * Walks the handler list by index. Each proceed runs one handler; an index past the end calls
 * onAllFinished instead, so an empty list finishes immediately.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.view.ViewGroup

internal class CppGuideHelperGuideChain(
    val activity: Activity,
    private val overlay: ViewGroup?,
    private val handlers: ArrayList<CppGuideHelperGuideHandler>,
    private val index: Int,
    private val onAllFinished: (() -> Unit)?
) {

    fun proceed() {
        val handler = handlers.getOrNull(index)
        if (handler != null) {
            handler.intercept(this)
        } else {
            onAllFinished?.invoke()
        }
    }

    /**
     * Returns a new chain at index + 1 that shares the same list and callback; this chain is not
     * changed.
     */
    fun nextChain(): CppGuideHelperGuideChain {
        return CppGuideHelperGuideChain(activity, overlay, handlers, index + 1, onAllFinished)
    }

}
