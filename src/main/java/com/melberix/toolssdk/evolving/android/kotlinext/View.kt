/*
 * Adds two view extensions: one lets a view be dragged after a long press by rewriting its
 * FrameLayout margins, and the other drops clicks that arrive too soon after the last one. In
 * dragMove, one touch listener closure shares all the local state. ACTION_DOWN schedules a 120 ms
 * runnable that switches into drag mode. ACTION_MOVE either cancels that timer or, once dragging,
 * moves and clamps the view. ACTION_UP and ACTION_CANCEL clear the timer and reset the state, and
 * the callback gets the final margins only after the release animation ends.
 */
package com.melberix.toolssdk.evolving.android.kotlinext

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.melberix.toolssdk.evolving.android.function.ViewDragMoveConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
fun View.dragMove(
    config: ViewDragMoveConfig,
    dragMoveCallback: ((Boolean, Float, Float) -> Unit)?
) {
    // 标识是否是拖拽进入
    var isDrag = false

    // These are view-local coordinates from ACTION_DOWN, used only for the 15 px check that
    // cancels a pending long press.
    var startX = 0f
    var startY = 0f
    var isStartPointCapture = false

    // 长按计时器
    val longPressRunnable = Runnable {
        isDrag = true
        isStartPointCapture = false

        //缩放效果
        this.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
    }
    // Raw screen coordinates are used while dragging because they stay fixed as the view moves,
    // whereas event.x would shift with each margin change.
    var touchStartRawX = 0f
    var touchStartRawY = 0f
    var viewInitialLeft = 0  // 用于记录拖拽开始时的布局 left 值
    var viewInitialTop = 0  // 用于记录拖拽开始时的布局 top 值
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录触摸点
                startX = event.x
                startY = event.y
                isDrag = false
                isStartPointCapture = false
                // 启动长按计时器
                handler.postDelayed(longPressRunnable, 120)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDrag) {
                    //父组件的布局
                    val panent = parent as View

                    // The start point is taken on the first move after drag mode begins, not on
                    // ACTION_DOWN, so the view does not jump by however far the finger slid during
                    // the 120 ms wait.
                    if(!isStartPointCapture) {
                        touchStartRawX = event.rawX
                        touchStartRawY = event.rawY
                        val layoutParams = v.layoutParams as? FrameLayout.LayoutParams

                        viewInitialLeft = layoutParams?.leftMargin?:0
                        viewInitialTop = layoutParams?.topMargin?:0
                        isStartPointCapture = true
                    }
                    // 基于拖拽起点和当前触摸点的位移
                    val dx = event.rawX - touchStartRawX // 1:1 映射
                    val dy = event.rawY - touchStartRawY

                    // With an initial left margin of 40 and a finger moving from rawX 500 to 530,
                    // newLeft is 70 before clamping.
                    var newLeft = viewInitialLeft + dx // 初始 + (当前-起始)
                    var newTop = viewInitialTop + dy   // 初始 + (当前-起始)

                    // 边界约束
                    val leftEdge = config.leftMargin.toFloat()
                    val topEdge = config.topMargin.toFloat()
                    // With a parent width of 1080, a view width of 200 and a rightMargin of 16,
                    // rightEdge is 864. If rightEdge falls below leftEdge, the later check wins
                    // and newLeft becomes rightEdge.
                    val rightEdge = (panent.width - v.width - config.rightMargin).toFloat()
                    val bottomEdge = (panent.height - v.height - config.bottomMargin).toFloat()
                    // X轴约束
                    if (newLeft < leftEdge) newLeft = leftEdge
                    if (newLeft > rightEdge) newLeft = rightEdge

                    // Y轴约束
                    if (newTop < topEdge) newTop = topEdge
                    if (newTop > bottomEdge) newTop = bottomEdge

                    val params = v.layoutParams as? FrameLayout.LayoutParams
                    params?.leftMargin = newLeft.toInt()
                    params?.topMargin = newTop.toInt()
                    // Assigning layoutParams again makes the view lay out at the new margins; if
                    // the params are not FrameLayout params, the view stays where it is.
                    if (params != null) v.layoutParams = params
                } else {
                    // 移动超过阈值取消长按
                    if (abs(event.x - startX) > 15 || abs(event.y - startY) > 15) {
                        handler.removeCallbacks(longPressRunnable)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Removing the runnable here means a tap released within 120 ms never enters drag
                // mode.
                handler.removeCallbacks(longPressRunnable)
                isStartPointCapture = false
                if (isDrag) {
                    isDrag = false
                    //恢复缩放
                    animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction {
                        val params = v.layoutParams as? FrameLayout.LayoutParams
                        dragMoveCallback?.invoke(
                            true,
                            (params?.leftMargin ?: 0).toFloat(),
                            (params?.topMargin ?: 0).toFloat()
                        )
                    }.start()
                } else {
                    // The listener returns true for every event, so a release that was not a drag
                    // has to be turned into a click here.
                    performClick()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPressRunnable)
                isStartPointCapture = false
                if (isDrag) {
                    isDrag = false
                    animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
        }
        true
    }
}

/**
 * 防抖点击监听器。
 *
 * @param time 自定义防抖动时长，默认值为 300 毫秒。
 */
@SuppressLint("CheckResult")
fun View.setThrottleClickListener(time: Long = 300L, onClick: (View) -> Unit) {
    require(time >= 0)

    var lastClickTime: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // A click inside the window is still tracked but skips onClick and leaves lastClickTime
        // unchanged, so the window counts from the last accepted click; with time 300, clicks at
        // 0, 200 and 350 ms run onClick only at 0 and 350.
        if (lastClickTime != null && now - lastClickTime!! < time) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return@setOnClickListener
        }
        lastClickTime = now
        onClick.invoke(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
