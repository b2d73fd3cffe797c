/*
 * Attaches a guide popup, using the pad layout on pad devices, and plays a voice tip on creation
 * whose completion callback dismisses the popup.
 */
package com.melberix.lunar.coursemodule.view

import android.content.Context
import cn.melberix.cv.popup.core.HorizontalAttachPopupView
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

/**
 * 新手引导语音提示
 */
class NewCatGuidePopupView(context: Context) : HorizontalAttachPopupView(context) {

  override fun getImplLayoutId() = if (isPadDevice(context))
    R.layout.pop_cat_guide_view_new_pad
  else
    R.layout.pop_cat_guide_view_new

  override fun onCreate() {
    super.onCreate()
    SingleAudioPlayer.player.startPlay(
      R.raw.tip_click_contact_teacher,
      { dismiss() }
    )
  }

  override fun dismiss() {
    // Stops the shared player on every dismissal, including the one the tip's own callback
    // triggers.
    SingleAudioPlayer.player.stop()
    super.dismiss()
  }

}
