/*
 * Handles the "continue" button of the failed-submit dialog by reporting the step unlock, then
 * moving to the next step.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

internal class CommitKnWorkContinueAction(
    private val fragment: CSKNFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
