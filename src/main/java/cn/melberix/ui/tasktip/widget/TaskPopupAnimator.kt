/*
 * Animates a popup in from transparent at 80% size to opaque at full size. On dismiss it shrinks
 * to nothing and fades out while moving toward the centre of the rectangle from animEndLocation,
 * or in place when that returns null. initAnimator sets the starting values that animateShow moves
 * away from.
 */
package cn.melberix.ui.tasktip.widget

import android.graphics.Rect

import cn.melberix.cv.popup.animator.PopupAnimator

/**
 * 任务浮层动画：缩放淡入；消失时缩小并飞向 animEndLocation 给出的位置（一般是小提示按钮），
 * 没有位置时原地缩小淡出
 */
class TaskPopupAnimator(private val animEndLocation: () -> Rect?) : PopupAnimator() {

    override fun initAnimator() {
        targetView.alpha = 0f
        targetView.scaleX = 0.8f
        targetView.scaleY = 0.8f
    }

    override fun animateShow() {
        // Translation is reset as well, so a popup shown again after flying away returns to its
        // place.
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
            .setDuration(animationDuration.toLong()).start()
    }

    override fun animateDismiss() {
        val end = animEndLocation()
        val location = IntArray(2).also { targetView.getLocationOnScreen(it) }
        // 终点取目标区域中心，相对视图自身中心的位移
        val dx = end?.let { it.exactCenterX() - location[0] - targetView.width / 2f } ?: 0f
        val dy = end?.let { it.exactCenterY() - location[1] - targetView.height / 2f } ?: 0f
        targetView.animate().alpha(0f).scaleX(0f).scaleY(0f).translationX(dx).translationY(dy)
            .setDuration(animationDuration.toLong()).start()
    }
}
