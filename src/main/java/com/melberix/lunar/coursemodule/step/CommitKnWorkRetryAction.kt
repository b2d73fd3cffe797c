/*
 * Handles the retry button of the failed-submit dialog by calling commitKnWork again with the same
 * work id.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

internal class CommitKnWorkRetryAction(
    private val fragment: CSKNFragment,
    private val workId: Long,
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.commitKnWork(workId)
    }
}
