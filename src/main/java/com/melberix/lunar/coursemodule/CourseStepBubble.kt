/*
 * Shows a non-modal guide bubble next to a button rectangle, prompting the user to run first. The
 * bubble goes to the right or left of the rect according to location, is centred vertically on it,
 * and closes on an outside touch.
 */
package com.melberix.lunar.coursemodule

import android.content.Context
import android.graphics.Rect
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.bean.BubbleLocationByTipsBtn
import cn.melberix.ui.tasktip.core.GuideAnimator
import cn.melberix.ui.tasktip.core.TipGuidePopup
import com.melberix.lunarb2c.R

/**
 * 在按钮（rect）旁弹出“先运行一下”的引导气泡，位置同任务提示的引导气泡：按钮右侧或左侧，与按钮垂直居中。
 */
fun showBubble(context: Context, rect: Rect, location: BubbleLocationByTipsBtn): CustomPopup? {
    val w = context.resources.getDimensionPixelOffset(R.dimen.tt_bubble_width)
    val h = context.resources.getDimensionPixelOffset(R.dimen.tt_bubble_height)
    val gap = context.resources.getDimensionPixelOffset(R.dimen.dp_8)
    // On the left side, the bubble's right edge sits one gap from the button: rect.left 500, width
    // 200 and gap 16 give x 284.
    val x = if (location == BubbleLocationByTipsBtn.RIGHT) rect.right + gap else rect.left - w - gap
    return CvPopup.with(context).config(PopupOptions().apply {
        hasStatusBar(false)
        isViewMode(true)
        enableDrag(false)
        hasShadowBg(false)
        hasNavigationBar(false)
        dismissOnTouchOutside(true)
        offsetX(x)
        // Centres the bubble on the button: a rect from 100 to 180 with bubble height 60 gives 100
        // + 40 - 30 = 110.
        offsetY(rect.top + rect.height() / 2 - h / 2)
        animationDuration(1000)
        customAnimator(GuideAnimator(location))
    }).asCustom(TipGuidePopup(context, context.getString(R.string.python_play_prompt), true, location)).show()
}
