/*
 * Maps videoSignStatus to a label within the handler chain. Not-uploaded video defers to the next
 * handler. Uploaded-but-unchecked video shows a checking label. Checked video shows a checked
 * label until videoWorkClick is set, after which the chain continues.
 */
package com.melberix.lunar.model.chain

import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.StatusResultBean
import com.melberix.lunarb2c.R

class VideoSignStateHandler : AbstractStatusHandler() {

    private var STATE_UNUPLOAD = 0
    private var STATE_UNCHECK = 1
    private var STATE_CHECKED = 2

    override fun handleStatus(bean: ComplexStatusBean?): StatusResultBean? {
        bean ?: return null
        // If the video is not uploaded and no next handler is set, no branch matches, so null is
        // returned.
        if (bean.videoSignStatus == STATE_UNUPLOAD && nextHandler != null) {
            return nextHandler?.handleStatus(bean)
        } else if (bean.videoSignStatus == STATE_UNCHECK) {
            // ROBOT_COURSE packages ("5") get no checking label. They return null here instead of
            // consulting the next handler.
            if (bean.packageContentType == PhotoWorkStateHandler.ROBOT_COURSE) return null
            return StatusResultBean().apply {
                stringRes = R.string.video_checking
                textColorRes = R.color._FFFF9800
                tintBgColorRes = R.color._FFFBF3D8
            }
        } else if (bean.videoSignStatus == STATE_CHECKED) {
            // Once videoWorkClick is true, the checked label gives way to the next handler.
            // Without one, the result is null.
            return if (bean.videoWorkClick) {
                nextHandler?.handleStatus(bean)
            } else {
                StatusResultBean().apply {
                    stringRes = R.string.video_checked
                    textColorRes = R.color._FF0CC9C4
                    tintBgColorRes = R.color._FFD7F4F3
                    // This flag is set only on the unclicked checked label.
                    isVideoSignFinalStatus = true
                }
            }
        }
        // Status values other than 0 to 2, for example 3, end here with null.
        return null
    }
}
