/*
 * Reacts to audio player state changes by stopping the view's audio animation, flagging the ERROR
 * state, then forwards any non-null message with the state to the manager's play-state callback.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.helper.PlayerHelper

object AudioPlayStateCallback : (AudioMessage?, PlayerHelper.PlayState) -> Unit {
    override fun invoke(message: AudioMessage?, state: PlayerHelper.PlayState) {
        val isError = state == PlayerHelper.PlayState.ERROR
        val imView = CvIMManager.imViewRef?.get()
        imView?.stopAudioAnimator(message, isError)
        message?.let { CvIMManager.playStateCallback?.invoke(it, state) }
    }
}
