/*
 * Zero-argument action that calls checkBlock with a fixed label when the fragment's partnerManager
 * is non-null, and otherwise does nothing.
 */
package com.melberix.lunar.coursemodule.step

internal class CheckBlockAction(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.partnerManager?.checkBlock("完成创作步骤")
    }
}
