/*
 * Runs after the float view is dragged. It stops the timer, hides and dismisses the view, and
 * schedules the nodeSpeed reset for 500 ms later. It then seeks to the loop end and restarts the
 * timer.
 */
package com.melberix.interact_video.interact

import android.view.View

/**
 * 拖拽浮窗后的回调函数，恒定跳转到循环时间节点的末尾
 */
internal class FloatViewDragCallback(private val videoView: InteractVideoView) : () -> Unit {
    override fun invoke() {
        videoView.stopTimer()
        videoView.floatView?.visibility = View.GONE
        videoView.helper?.floatViewPresenter?.dismiss()
        videoView.postDelayed({ videoView.nodeSpeed = 0L }, 500)
        videoView.seekToLoopTimeEnd()
        videoView.startTimer()
    }
}
