package com.melberix.lunar.coursemodule.view

import android.content.Context

import cn.melberix.cv.popup.core.HorizontalAttachPopupView

import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunarb2c.R

/**
 * Guide popup attached beside an anchor that plays a tip sound when created and passes dismiss as
 * the sound's callback. It uses the kids layout when isKidsType is set.
 */
class CatGuidePopupView(context: Context, private val isKidsType: Boolean):HorizontalAttachPopupView(context) {

    private var audioPlayer: AudioPlayer? = null
    override fun getImplLayoutId(): Int {
        return if (isKidsType){
            R.layout.pop_cat_guide_view_for_kids
        }else {
            R.layout.pop_cat_guide_view
        }
    }

    override fun onCreate() {
        super.onCreate()
        requireAudioPlayer().startPlay(R.raw.tip_im_guide, {
            dismiss()
        })
    }


    /**
     * Creates the player on first use and returns the same one afterwards.
     */
    private fun requireAudioPlayer(): AudioPlayer {
        return audioPlayer.let {
            if (it == null) {
                audioPlayer = AudioPlayer()
            }
            audioPlayer!!
        }
    }

    /**
     * Stops any tip still playing and releases the player before the popup closes.
     */
    override fun dismiss() {
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
        }
        audioPlayer?.release()
        super.dismiss()
    }
}
