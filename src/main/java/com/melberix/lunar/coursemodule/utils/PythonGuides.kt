/*
 * Defines three course guides for the Python screen. Each is a SimpleCourseGuide around a view
 * that supplies its own preference key and a CourseGuideComponent bubble. TaskTipGuide builds its
 * bubble inline, while the other two call guideComponent, which uses the same size, spacing,
 * background and paddings with different text.
 */
package com.melberix.lunar.coursemodule.utils

import android.view.View

import cn.melberix.cv.imview.R

import com.binioter.guideview.Component
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string

class PythonGuides {

    class TaskTipGuide(view: View?) : SimpleCourseGuide(view) {

        override fun getPreferenceKey(): String {
            // Each guide returns a different key, so the guides are told apart by it.
            return "pythonGuideTaskTip"
        }

        override fun getComponent(): Component {
            val context = MainApplication.context
            // These dimens come from cn.melberix.cv.imview.R, while the string and drawable use
            // com.melberix.lunarb2c.R.
            val tipWidth = R.dimen.dp_156.dimen()
            val tipHeight = R.dimen.dp_80.dimen()
            // Spacing is 8 dp on a pad and 4 dp elsewhere; the shift is 3 dp on a pad and 0
            // otherwise.
            val space = context.dp2px(if (ScreenUtils.isPad(context)) 8f else 4f)
            val shift = if (ScreenUtils.isPad(context)) context.dp2px(3f) else 0
            val guideTip = com.melberix.lunarb2c.R.string.guide_bcm_task_tips.string()

            val bgResId = com.melberix.lunarb2c.R.drawable.guide_bg_task_tip
            // Left and bottom paddings for the tip text, fixed at 22 dp and 19 dp.
            val guideTipLeftPadding = context.dp2px(22f)
            val guideTipBottomPadding = context.dp2px(19f)
            return CourseGuideComponent(
                tipWidth,
                tipHeight,
                space,
                shift,
                bgResId,
                guideTip,
                guideTipLeftPadding,
                guideTipBottomPadding
            )
        }
    }

    /** 左下角帮助（提示）按钮的引导 */
    class HelpTipGuide(view: View?) : SimpleCourseGuide(view) {
        override fun getPreferenceKey(): String = "pythonGuideHelpTip"

        /**
         * Only the text resource differs from TaskTipGuide's bubble.
         */
        override fun getComponent(): Component = guideComponent(com.melberix.lunarb2c.R.string.python_guide_help_tip)
    }

    /** 侧边栏常驻任务面板的引导 */
    class PermanentTaskGuide(view: View?) : SimpleCourseGuide(view) {
        override fun getPreferenceKey(): String = "pythonGuidePermanentTask"

        /**
         * Built by the same helper as HelpTipGuide, with its own text and key.
         */
        override fun getComponent(): Component = guideComponent(com.melberix.lunarb2c.R.string.python_guide_permanent_task)
    }

    companion object {
        // Same bubble as TaskTipGuide with another text.
        private fun guideComponent(textRes: Int): Component {
            // Every call resolves the text from its id and recomputes the dp values and the pad
            // check for the current device.
            val context = MainApplication.context
            val shift = if (ScreenUtils.isPad(context)) context.dp2px(3f) else 0
            return CourseGuideComponent(
                R.dimen.dp_156.dimen(),
                R.dimen.dp_80.dimen(),
                context.dp2px(if (ScreenUtils.isPad(context)) 8f else 4f),
                shift,
                com.melberix.lunarb2c.R.drawable.guide_bg_task_tip,
                textRes.string(),
                context.dp2px(22f),
                context.dp2px(19f),
            )
        }
    }
}
