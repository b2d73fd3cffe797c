/*
 * Forwards audio play and stop requests to the manager's player helper, doing nothing while that
 * helper is null.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.listener.IMAudioPlayCallback

internal class CvIMManagerAudioPlayCallback : IMAudioPlayCallback {
  override fun onStart(audio: AudioMessage) {
    CvIMManager.playerHelper?.play(audio)
  }

  override fun onStop() {
    CvIMManager.playerHelper?.stop()
  }
}
