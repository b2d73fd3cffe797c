/*
 * Applies a voice-conversion response to the captured audio message, setting its convert status
 * and text, then refreshes that message in the IM view.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.ConvertStatus
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.http.resp.VoiceAnalysisResponse

internal class CvIMManagerVoiceConvertCallback(private val audioMessage: AudioMessage) : (VoiceAnalysisResponse?) -> Unit {

  override fun invoke(it: VoiceAnalysisResponse?) {
    // A result of 1 stores the text as a success, 2 marks the result empty, and any other value or
    // a null response marks an error.
    when(it?.result) {
      1 -> {
        audioMessage.convertStatus = ConvertStatus.CONVERT_SUCCESS
        audioMessage.convertTxt = it?.text
      }
      2 -> {
        audioMessage.convertStatus = ConvertStatus.CONVERT_EMPTY
      }
      else -> {
        audioMessage.convertStatus = ConvertStatus.CONVERT_ERROR
      }
    }
    // The view is refreshed after every outcome, so an error or empty status shows as well.
    CvIMManager.imViewRef?.get()?.updateData(audioMessage)
  }
}
