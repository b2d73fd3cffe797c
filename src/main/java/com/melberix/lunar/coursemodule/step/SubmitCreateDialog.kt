/*
 * Confirmation dialog that asks whether to submit the work. Both buttons hide the submit popup and
 * report a submit-button event carrying the seconds elapsed since startTime. They then dismiss the
 * popup and branch on isLiveContinueComplete. Confirm either submits live work with true or saves
 * and commits the work. Cancel either submits live work with false, or saves locally and goes to
 * the next step.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SubmitCreateDialog(private val fragment: CSNemoFragment, context: Context) : CreateCustomDialogPopTwo(context) {
    override fun onShow() {
        fragment.coverPopup.visibility = View.VISIBLE
        super.onShow()
    }

    override fun onCreate() {
        super.onCreate()
        setTopImgResource(R.drawable.ic_top_cat_search)
        setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
        // The title text switches on isSupportEngineerCourse, matching the program-versus-work
        // wording used in the quit flow.
        contentStr(string(if (fragment.isSupportEngineerCourse()) R.string.bcm_submit_title_2 else R.string.bcm_submit_title))
        leftBtnStr(string(R.string.cancel))
        rightBtnStr(string(R.string.bcm_cover_confirm))
        setRightClickListener {
            fragment.submitPopup.visibility = View.GONE
            // Whole seconds elapsed: elapsedRealtime minus startTime, divided by 1000; for
            // example, a gap of 95,400 ms gives 95.
            val homeworkTime = (SystemClock.elapsedRealtime() - fragment.startTime) / 1000
            // Event code "3" marks the confirm button; a missing url or material id is sent as an
            // empty string.
            CmHelper.sendNemoSubmitBtnEvent(
                context,
                "3",
                fragment.getCurrentStepData()?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.getCurrentStepData()?.nemoDetail?.bcmContent?.materialId?.toString() ?: "",
                fragment.getReportParams(),
                (homeworkTime)
            )
            fragment.submitPopup.dismiss()
            if (fragment.isLiveContinueComplete) {
                fragment.submitLiveWork(true, true)
            } else {
                fragment.saveAndCommitWork()
            }
            // Click tracking runs last, after the submit call has returned.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setLeftClickListener {
            fragment.submitPopup.visibility = View.GONE
            val homeworkTime = (SystemClock.elapsedRealtime() - fragment.startTime) / 1000
            // Code "2" marks the cancel button; the rest of the payload matches the confirm path.
            CmHelper.sendNemoSubmitBtnEvent(
                context,
                "2",
                fragment.getCurrentStepData()?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.getCurrentStepData()?.nemoDetail?.bcmContent?.materialId?.toString() ?: "",
                fragment.getReportParams(),
                (homeworkTime)
            )
            fragment.submitPopup.dismiss()
            if (fragment.isLiveContinueComplete) {
                fragment.submitLiveWork(false, true)
            } else {
                fragment.localSaveWorkAndGoNextStep()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
