/*
 * Opens the speech dialog when the check passes; otherwise passes false on to the given callback.
 */
package com.melberix.lunar.coursemodule.step

import kotlin.jvm.internal.Lambda

private class `鉴权后开始识别speech2TextListener`(
    private val fragment: CSAiFragment,
    private val callback: (Boolean) -> Unit
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            fragment.speech2TextManager?.startDialog()
        } else {
            callback(false)
        }
    }
}
