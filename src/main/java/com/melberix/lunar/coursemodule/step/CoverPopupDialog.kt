/*
 * Confirmation popup for covering a work, whose text depends on whether the course supports
 * engineer mode. Both buttons dismiss the popup and report a submit-button event carrying the
 * step's bcm URL, its material id and the seconds since fragment.startTime. Each button then
 * branches on isLiveContinueComplete. The right (confirm) button either calls submitLiveWork with
 * true or saves and commits the work. The left button either calls submitLiveWork with false or
 * saves locally and moves to the next step. onShow makes the fragment's coverPopup visible before
 * the base show logic runs.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

class CoverPopupDialog(private val fragment: CSNemoFragment, nonNullActivity: Context) :
    CreateCustomDialogPopTwo(nonNullActivity) {

    override fun onCreate() {
        super.onCreate()
        setTopImgResource(R.drawable.ic_top_cat_search)
        setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
        contentStr(
            string(
                if (fragment.isSupportEngineerCourse()) R.string.bcm_cover_content_nemo2
                else R.string.bcm_cover_content_nemo
            )
        )
        leftBtnStr(string(R.string.cancel))
        rightBtnStr(string(R.string.bcm_cover_confirm))
        setRightClickListener {
            fragment.coverPopup.dismiss()
            // Integer division truncates, so 2500 ms elapsed gives 2 seconds.
            val consumeTimeSeconds =
                (SystemClock.elapsedRealtime() - fragment.startTime) / DateUtils.SECOND_IN_MILLIS
            // The right button sends "2"; a missing URL or material id is sent as an empty string.
            CmHelper.sendNemoSubmitBtnEvent(
                context,
                "2",
                fragment.currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.currentStepData?.nemoDetail?.bcmContent?.materialId?.toString()
                    ?: "",
                fragment.reportParams,
                consumeTimeSeconds
            )

            // In the live-continue case the popup is also set to GONE before the live work is
            // submitted.
            if (fragment.isLiveContinueComplete) {
                fragment.coverPopup.visibility = View.GONE
                fragment.submitLiveWork(true, showCompleteAnim = true)
            } else {
                fragment.saveAndCommitWork()
            }
        }
        setLeftClickListener {
            fragment.coverPopup.dismiss()
            val consumeTimeSeconds =
                (SystemClock.elapsedRealtime() - fragment.startTime) / DateUtils.SECOND_IN_MILLIS
            // The left button sends "3" with the same fields as the right button.
            CmHelper.sendNemoSubmitBtnEvent(
                context,
                "3",
                fragment.currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.currentStepData?.nemoDetail?.bcmContent?.materialId?.toString()
                    ?: "",
                fragment.reportParams,
                consumeTimeSeconds
            )
            fragment.coverPopup.dismiss()
            if (fragment.isLiveContinueComplete) {
                fragment.coverPopup.visibility = View.GONE
                fragment.submitLiveWork(false, showCompleteAnim = true)
            } else {
                fragment.localSaveWorkAndGoNextStep()
            }

        }
    }

    override fun onShow() {
        fragment.coverPopup.visibility = View.VISIBLE
        super.onShow()
    }
}
