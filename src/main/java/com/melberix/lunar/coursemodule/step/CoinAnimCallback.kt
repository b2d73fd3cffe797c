/*
 * Runs after the coin animation: shows the submit loading text, using the engineer-course wording
 * when supported, then handles the commit with the animation flag inverted.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunarb2c.R

internal class CoinAnimCallback(private val fragment: CSPythonFragment, private val workId: Long?) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        fragment.showLoading(if (fragment.supportEngineerCourse()) R.string.submit_work_tip2 else R.string.submit_work_tip)
        fragment.handleCommitResult(workId, true, !p1)
    }
}
