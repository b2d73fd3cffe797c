/*
 * Two-button popup that asks whether to submit the current work, with text chosen by whether the
 * fragment supports the engineer course. Both buttons dismiss the popup and send a submit-button
 * event, code 2 for confirm or 3 for cancel, with the material URL and id (empty when missing) and
 * the seconds since the fragment's startTime. Both buttons then branch on isLiveContinueComplete.
 * In live mode the popup is set GONE and submitLiveWork gets true for confirm or false for cancel.
 * Otherwise confirm saves and commits, while cancel saves locally and goes to the next step.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.currentStepData
import android.content.Context
import android.os.SystemClock
import android.view.View
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

class CoverPopupView(private val fragment: CSNemoFragment, context: Context) : CreateCustomDialogPopTwo(context) {

    override fun onCreate() {
        super.onCreate()
        setTopImgResource(R.drawable.ic_top_cat_search)
        setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
        contentStr(string(if (fragment.isSupportEngineerCourse()) R.string.bcm_cover_content_nemo2 else R.string.bcm_cover_content_nemo))
        leftBtnStr(string(R.string.cancel))
        rightBtnStr(string(R.string.bcm_cover_confirm))
        setRightClickListener {
            fragment.coverPopup.dismiss()
            // Whole seconds by integer division, e.g. 65400 ms since startTime gives 65.
            val reportSpendTimeSec = (SystemClock.elapsedRealtime() - fragment.startTime) / 1000
            CmHelper.sendNemoSubmitBtnEvent(context,
                "2",
                fragment.currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.currentStepData?.nemoDetail?.bcmContent?.materialId?.toString() ?: "",
                fragment.reportParams,
                reportSpendTimeSec)
            // 提交作品
            if (fragment.isLiveContinueComplete) {
                fragment.coverPopup.visibility = View.GONE
                fragment.submitLiveWork(true, true)
            } else {
                fragment.saveAndCommitWork()
            }
        }
        setLeftClickListener {
            fragment.coverPopup.dismiss()
            val reportSpendTimeSec = (SystemClock.elapsedRealtime() - fragment.startTime) / 1000
            CmHelper.sendNemoSubmitBtnEvent(context,
                "3",
                fragment.currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: "",
                fragment.currentStepData?.nemoDetail?.bcmContent?.materialId?.toString() ?: "",
                fragment.reportParams,
                reportSpendTimeSec)
            fragment.coverPopup.dismiss()
            if (fragment.isLiveContinueComplete) {
                fragment.coverPopup.visibility = View.GONE
                fragment.submitLiveWork(false, true)
            } else {
                fragment.localSaveWorkAndGoNextStep()
            }
        }
    }

    override fun onShow() {
        // Makes the fragment's coverPopup visible before showing, since the live-mode branches
        // leave it GONE.
        fragment.coverPopup.visibility = View.VISIBLE
        super.onShow()
    }
}
