/*
 * Checks a voice message by sending its URL and format to ApiHelper.checkVoice. It records each
 * outcome through Tracker and forwards the boolean verdict to the optional callback.
 */
package cn.melberix.cv.imview.listener.messagecheck

import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.listener.IMessageCheck
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent

/**
 * audio内容审核
 */
class AudioMessageCheck(val message: AudioMessage) : IMessageCheck {
    /**
     * Without audio info or a helper there is nothing to check, so the message passes.
     */
    override fun check(helper: ApiHelper?, callback: ((Boolean) -> Unit)?) {
        val audioInfo = message.audioInfo
        if (audioInfo != null && helper != null) {
            // checkVoice answers through a lambda, so the callback runs whenever that reply
            // arrives rather than before check returns.
            helper?.checkVoice(audioInfo.voiceUrl, audioInfo.voiceFormat) { result, msg ->
                Tracker.track(TrackerEvent.CheckMessage) {
                    this["type"] = "AudioMessageCheck"
                    this["voiceUrl"] = audioInfo.voiceUrl
                    this["voiceFormat"] = audioInfo.voiceFormat
                    this["msg"] = msg
                    this["result"] = if (result) "检测通过" else "检测失败"
                }
                // The verdict is forwarded unchanged, so a false from checkVoice reaches the
                // caller as false, unlike the text check.
                callback?.invoke(result)
            }
        } else {
            callback?.invoke(true)
        }
    }

}
