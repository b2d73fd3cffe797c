/*
 * Handles a run outcome. A failed run of a step that has not run before reports the result, shows
 * the play prompt, hides loading and stops. Any other outcome marks the step as run and validates
 * the code with PassValidateHandler.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData

internal class RunResultHandler(private val stepHasRun: Boolean, private val fragment: CSPythonFragment) : (Boolean) -> Unit {
    override fun invoke(runSuccess: Boolean) {
        // Example: when runSuccess is false but stepHasRun is true, this block is skipped, so
        // validation still runs after the failed run.
        if (!runSuccess && !stepHasRun) {
            fragment.reportRunResult()
            fragment.showPlayPrompt()
            fragment.hideLoading()
            return
        }
        fragment.stepRunRecord.putBoolean(fragment.currentStepData?.id ?: "", true)
        fragment.checkPythonResult(true, PassValidateHandler(fragment))
    }
}
