/*
 * Always resumes the same way: it stops the timer, hides and dismisses the float view, seeks to
 * the loop end, restarts the timer, and then clears nodeSpeed after 500 ms.
 */
package com.melberix.interact_video.interact

import android.view.View

/**
 * 正确提示音播放完毕后的回调函数，移除浮窗后，恒定跳转到循环节点的末尾，延迟重置节点速度
 */
internal class ClickDismissCallback(private val videoView: InteractVideoView) : () -> Unit {
    override fun invoke() {
        videoView.stopTimer()
        videoView.floatView?.visibility = View.GONE
        videoView.helper?.floatViewPresenter?.dismiss()
        videoView.seekToLoopTimeEnd()
        videoView.startTimer()
        videoView.postDelayed({
            videoView.nodeSpeed = 0L
        }, 500)
    }
}
