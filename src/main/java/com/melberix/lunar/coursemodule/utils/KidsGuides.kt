/*
 * Groups the course guide definitions. TaskTipGuide anchors to a given view and builds its tip
 * component from fixed dimension resources, a background drawable and a message string. Only the
 * corner radius and top margin depend on whether the device is a pad.
 */
package com.melberix.lunar.coursemodule.utils

import android.view.View
import cn.melberix.cv.imview.R
import com.binioter.guideview.Component
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string

object KidsGuides {
    class TaskTipGuide(anchorView: View) : SimpleCourseGuide(anchorView) {
        override fun getComponent(): Component {
            val context = MainApplication.context
            val width = R.dimen.dp_156.dimen()
            val height = R.dimen.dp_80.dimen()

            // Pads get a 12dp corner radius and other devices 4dp, converted to pixels for the
            // current density.
            val radius = ScreenUtils.isPad(context).let {
                if (it) {
                    dp2px(context, 12f)
                } else {
                    dp2px(context, 4f)
                }
            }
            // The 3dp top margin applies only on pads; other devices use 0.
            val marginTop = if (ScreenUtils.isPad(context)) dp2px(context, 3f) else 0
            val msg = com.melberix.lunarb2c.R.string.guide_bcm_task_tips.string()
            // Fixed offsets of 22dp horizontally and 19dp from the top are passed to the component
            // regardless of device type.
            val outerOffsetX = dp2px(context, 22f)

            val topOffset = dp2px(context, 19f)
            return CourseGuideComponent(
                width,
                height,
                radius,
                marginTop,
                com.melberix.lunarb2c.R.drawable.guide_bg_task_tip,
                msg,
                outerOffsetX,
                topOffset
            )
        }

        override fun getPreferenceKey(): String {
            return "kidsGuideTaskTip"
        }
    }
}
