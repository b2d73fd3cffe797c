/*
 * Runs after the correct-answer sound for a non-branch answer. It stops the timer and hides and
 * dismisses the float view. It then picks where playback goes from the node's interact type and
 * operation. Every path clears nodeSpeed 500 ms later.
 */
package com.melberix.interact_video.interact

import android.text.TextUtils
import android.view.View

import com.melberix.interact_video.bean.TimeNodeBean

/**
 * 点击交互浮窗后的回调函数，由commonInteractNodeBean确定可以跳转到什么地方
 */
internal class ClickAutoPauseCallback(private val videoView: InteractVideoView,
    private val commonInteractNodeBean: TimeNodeBean?) : () -> Unit {
    override fun invoke() {
        videoView.stopTimer()
        videoView.floatView?.visibility = View.GONE
        videoView.helper?.floatViewPresenter?.dismiss()
        when {
            TextUtils.equals(commonInteractNodeBean?.interact?.type, TimeNodeBean.interactTypeAutoPause) -> {
                if (TextUtils.equals(commonInteractNodeBean?.interact?.operation, TimeNodeBean.OPERATION_CLICK2KIT)) {
                    videoView.mPauseByJump2Kit = true
                    videoView.helper?.callback?.jump2Kit(false)
                } else if (!TextUtils.equals(commonInteractNodeBean?.interact?.operation, TimeNodeBean.OPERATION_AUTO2KIT)) {
                    videoView.seekToLoopTimeEnd()
                    videoView.startTimer()
                }
            }
            else -> {
                videoView.seekToLoopTimeEnd()
                videoView.startTimer()
            }
        }
        videoView.postDelayed({
            videoView.nodeSpeed = 0L
        }, 500)
    }
}
