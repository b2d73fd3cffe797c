/*
 * A popup that attaches horizontally to an anchor and shows the pop_video_control_lock_view
 * layout.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Context
import cn.melberix.cv.popup.core.HorizontalAttachPopupView
import com.melberix.lunarb2c.R

internal class VideoControlLockPopupView(context: Context?) : HorizontalAttachPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_video_control_lock_view
    }
}
