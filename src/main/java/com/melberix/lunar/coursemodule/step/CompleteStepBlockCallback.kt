/*
 * Asks the partner manager, if present, to check the creation-step block.
 */
package com.melberix.lunar.coursemodule.step

internal class CompleteStepBlockCallback(private val fragment: CSPythonFragment) : () -> Unit {
    override fun invoke() {
        fragment.partnerManager?.checkBlock("完成创作步骤")
    }
}
