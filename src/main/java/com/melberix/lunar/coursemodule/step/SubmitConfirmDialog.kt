/*
 * Confirmation dialog shown before a work is submitted. While it is open, it makes the fragment's
 * cover popup visible, and it picks its prompt by whether the course is an engineering course.
 * Both buttons hide and dismiss the fragment's submit popup and report a submit-button event with
 * the seconds elapsed since the fragment's start time. They then branch on whether live
 * continuation is complete.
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

class SubmitConfirmDialog(private val fragment: CSNemoFragment, context: Context) : CreateCustomDialogPopTwo(context) {
    override fun onShow() {
        // The cover popup becomes visible before the base class runs its own show handling.
        fragment. coverPopup.visibility = View.VISIBLE
        super.onShow()
    }

    override fun onCreate() {
        super.onCreate()
        setTopImgResource(R.drawable.ic_top_cat_search)
        setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
        // Engineering courses get a different prompt text; the button labels are the same for both
        // kinds of course.
        contentStr(string(if (fragment. isSupportEngineerCourse()) R.string.bcm_submit_title_2 else R.string.bcm_submit_title))
        leftBtnStr(string(R.string.cancel))
        rightBtnStr(string(R.string.bcm_cover_confirm))

        /*前往保存*/
        setRightClickListener {
            fragment. submitPopup.visibility = View.GONE
            // Whole seconds since the fragment's start time, truncated by integer division; for
            // example, 125400 ms elapsed gives 125.
            val diTime = (SystemClock.elapsedRealtime() - fragment. startTime) / 1000
            // A missing step, detail or content gives empty strings, so the event is still
            // reported.
            val bcmUrl = fragment. currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: ""
            val bcmId = fragment. currentStepData?.nemoDetail?.bcmContent?.materialId?.toString() ?: ""
            // Event code "3" marks this right button, while the left button reports "2".
            CmHelper.sendNemoSubmitBtnEvent(context, "3", bcmUrl, bcmId, fragment. reportParams, diTime)
            fragment. submitPopup.dismiss()
            // In live continuation, the work is uploaded and the completion animation plays;
            // otherwise the work is saved and committed.
            if (fragment. isLiveContinueComplete) {
                fragment. submitLiveWork(uploadWork = true, showCompleteAnim = true)
            } else {
                fragment. saveAndCommitWork()
            }
        }
        /*去提交 就是不生成了*/
        setLeftClickListener {
            fragment. submitPopup.visibility = View.GONE
            val diTime = (SystemClock.elapsedRealtime() - fragment. startTime) / 1000
            val bcmUrl = fragment. currentStepData?.nemoDetail?.bcmContent?.bcmUrl ?: ""
            val bcmId = fragment. currentStepData?.nemoDetail?.bcmContent?.materialId?.toString() ?: ""
            CmHelper.sendNemoSubmitBtnEvent(context, "2", bcmUrl, bcmId, fragment. reportParams, diTime)
            fragment. submitPopup.dismiss()
            // The branch mirrors the right button, but the live path does not upload and the other
            // path only saves locally before moving to the next step.
            if (fragment. isLiveContinueComplete) {
                fragment. submitLiveWork(uploadWork = false, showCompleteAnim = true)
            } else {
                fragment. localSaveWorkAndGoNextStep()
            }
        }
    }
}
