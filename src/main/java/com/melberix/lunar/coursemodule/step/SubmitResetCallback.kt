/*
 * Resets the editor and ignores the result, then checks the submit block when a partner manager
 * exists.
 */
package com.melberix.lunar.coursemodule.step

internal class SubmitResetCallback(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.resetEditorStatus(SubmitResetNoopCallback)
        fragment.partnerManager?.checkBlock("提交作品")
    }
}
