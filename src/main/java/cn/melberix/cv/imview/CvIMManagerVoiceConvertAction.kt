/*
 * Starts voice-to-text conversion and sends the result to CvIMManagerVoiceConvertCallback for this
 * message.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.msg.AudioMessage

internal object CvIMManagerVoiceConvertAction : (AudioMessage) -> Unit {
  override fun invoke(it: AudioMessage) {
    // A message without a historyId sends its own id and voice URL, while a history message sends
    // only its historyId.
    CvIMManager.apiHelper?.voiceConvertTxt(
      if (it.historyId == null) it.id else null,
      if (it.historyId == null) it.audioInfo?.voiceUrl else null,
      it.historyId, CvIMManagerVoiceConvertCallback(it)
    )
  }
}
