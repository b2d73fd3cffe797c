/*
 * Maps bcmWorkStatus to a label result within a handler chain. Not-submitted work defers to the
 * next handler. Rejected and in-review work get their own labels. Passed work shows a
 * comment-received label until bcmWorkClick is set, after which the chain continues.
 */
package com.melberix.lunar.model.chain

import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.StatusResultBean
import com.melberix.lunarb2c.R

class BcmWorkStateHandler : AbstractStatusHandler() {
    private var STATE_REVIEW = 0
    private var STATE_PASS = 1
    private var STATE_NO_PASS = 2
    private var STATE_NO_SUBMIT = 3

    override fun handleStatus(bean: ComplexStatusBean?): StatusResultBean? {
        bean ?: return null
        // If the status is not-submitted and no next handler is set, no branch matches, so the
        // method falls through and returns null.
        if (bean.bcmWorkStatus == STATE_NO_SUBMIT && nextHandler != null) {
            return nextHandler?.handleStatus(bean)
        } else if (bean.bcmWorkStatus == STATE_NO_PASS) {
            return StatusResultBean().apply {
                stringRes = R.string.work_no_pass
                textColorRes = R.color.main_color_ff2222
                tintBgColorRes = R.color.main_color_ffeded
            }
        } else if (bean.bcmWorkStatus == STATE_REVIEW) {
            // editorType 1 gets the nemo correcting text. Other editors get the generic text,
            // unless packageContentType equals ROBOT_COURSE ("5"), in which case no label is
            // shown.
            return if (bean.editorType == 1) {
                StatusResultBean().apply {
                    stringRes = R.string.work_correcting_nemo
                    textColorRes = R.color.main_color_ff9800
                    tintBgColorRes = R.color.main_color_fff7d8
                }
            } else {
                if (bean.packageContentType == PhotoWorkStateHandler.ROBOT_COURSE) {
                    return null
                }
                StatusResultBean().apply {
                    stringRes = R.string.work_correcting
                    textColorRes = R.color.main_color_ff9800
                    tintBgColorRes = R.color.main_color_fff7d8
                }
            }
        } else if (bean.bcmWorkStatus == STATE_PASS) {
            // When bcmWorkClick is true the pass label is skipped and the next handler decides.
            // With no next handler the result is null.
            return if (bean.bcmWorkClick) {
                nextHandler?.handleStatus(bean)
            } else {
                StatusResultBean().apply {
                    stringRes = R.string.receive_work_comment
                    textColorRes = R.color.main_color_0cc9c4
                    tintBgColorRes = R.color.main_color_e5f9f7
                    // This flag is set only on the unclicked pass label.
                    isBcmWorkFinalStatus = true
                }
            }
        }
        // Any other status value, for example 4, reaches this line and yields null.
        return null
    }
}
