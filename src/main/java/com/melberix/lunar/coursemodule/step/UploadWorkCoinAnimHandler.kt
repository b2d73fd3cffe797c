/*
 * Resumes a work submission after the coin-animation check. It shows the loading tip, picking the
 * engineer-course text when supportEngineerCourse is true, then hands the submission to
 * handleCommitResult.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunarb2c.R

internal class UploadWorkCoinAnimHandler(
    private val fragment: CSPythonFragment,
    private val workId: Long?
) : (Boolean) -> Unit {
    override fun invoke(catCoinShow: Boolean) {
        fragment.showLoading(
            if (fragment.supportEngineerCourse()) {
                R.string.submit_work_tip2
            } else {
                R.string.submit_work_tip
            }
        )
        // The last argument inverts catCoinShow: true, meaning the animation was shown, gives
        // false.
        fragment.handleCommitResult(workId, true, !catCoinShow)
    }
}
