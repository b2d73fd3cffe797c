/*
 * Horizontally attached popup whose content is the pop_video_control_lock_view layout.
 */
package com.melberix.lunar.coursemodule.component

import android.content.Context
import cn.melberix.cv.popup.core.HorizontalAttachPopupView
import com.melberix.lunarb2c.R

class LockGuidePopupView(context: Context) : HorizontalAttachPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_video_control_lock_view
    }
}
