/*
 * Handles the upload outcome of a submit. It first ends the submit timer. On success with new coin
 * support, it hides loading and hands off to the coin animation. Every other case goes straight to
 * handleCommitResult.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport

internal class SubmitUploadCallback(private val fragment: CSPythonFragment) : (Long?, Boolean) -> Unit {
    override fun invoke(workId: Long?, success: Boolean) {
        SensorsTimerReport.trackNetLoadFinish("python_submit")
        if (success) {
            val dynamicCourse = fragment.parser?.dynamicCourse
            //新版领喵币
            if (dynamicCourse?.supportNewMiaoCoin == true) {
                fragment.hideLoading()
                val courseItem = fragment.parser?.courseItem
                CatCoinHelper.checkShowCatCoinAnim(
                    fragment.context,
                    "WORK_SUBMIT",
                    courseItem?.courseId,
                    fragment.parser?.currentLinkId,
                    courseItem?.packageId,
                    courseItem?.termId,
                    CoinAnimCallback(fragment, workId))
                // Returning here skips the direct commit handling, because CoinAnimCallback calls
                // it after the animation.
                return
            }
        }
        fragment.handleCommitResult(workId, success)
    }
}
