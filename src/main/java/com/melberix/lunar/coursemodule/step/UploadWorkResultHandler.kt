/*
 * Handles the upload-work response. It first records the load time for python_submit. A successful
 * upload in a course with the new coin enabled then goes through the coin-animation check, and its
 * UploadWorkCoinAnimHandler calls handleCommitResult afterwards. Any other case calls
 * handleCommitResult directly with the success flag.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.util.sensors.SensorsTimerReport

internal class UploadWorkResultHandler(private val fragment: CSPythonFragment) : (
    Long?, Boolean
) -> Unit {
    override fun invoke(workId: Long?, isSuccess: Boolean) {
        // Tracked first, for failures as well as successes.
        SensorsTimerReport.trackNetLoadFinish("python_submit", fragment.reportParams)
        // 是否支持新喵币
        val supportCatCoin = fragment.parser?.dynamicCourse?.supportNewMiaoCoin == true
        if (isSuccess && supportCatCoin) {
            // Loading is hidden before the coin check, and UploadWorkCoinAnimHandler shows it
            // again afterwards.
            fragment.hideLoading()
            // The course, link, package and term ids come from the parser, and each may be null.
            CatCoinHelper.checkShowCatCoinAnim(
                fragment.context,
                "WORK_SUBMIT",
                fragment.parser?.courseItem?.courseId,
                fragment.parser?.currentLinkId,
                fragment.parser?.courseItem?.packageId,
                fragment.parser?.courseItem?.termId,
                UploadWorkCoinAnimHandler(fragment, workId)
            )
        } else {
            // Reached on failure or when coin support is off, for example isSuccess true without
            // coin support; handleCommitResult gets only two arguments here.
            fragment.handleCommitResult(workId, isSuccess)
        }
    }
}
