/*
 * Overlay shown when a matching round is complete: it inflates its layout, paints a background and
 * swallows clicks. show() fades the view in and starts a finishing sound, handing the optional
 * callback to the audio player. The player is created lazily and shared by show, stop and release.
 * Detaching from the window runs release.
 */
package com.melberix.lunar.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.databinding.ViewLinkCompleteBinding
import com.melberix.lunarb2c.R

/**
 * 连连看完成控件
 */
class LinkCompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: ViewLinkCompleteBinding? = null
    private var audioPlayer: AudioPlayer? = null

    init {
        binding = ViewLinkCompleteBinding.inflate(LayoutInflater.from(context), this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.cs_link_complete_bg))
        setOnClickListener { /* Consume clicks so they don't reach views underneath */ }
    }

    /**
     * Built on first use and reused, so each show call restarts the same 250 ms fade from alpha 0
     * to 1.
     */
    private val alphaAnim: ObjectAnimator by lazy {
        PropertyValuesHolder.ofFloat("alpha", 0f, 1f).let {
            ObjectAnimator.ofPropertyValuesHolder(this, it).also { anim ->
                anim.duration = 250
            }
        }
    }

    fun show(block: (() -> Unit)?) {
        alphaAnim.start()
        requireAudioPlayer().startPlay(R.raw.cs_finish_then_next, {
            block?.invoke()
        })
    }

    fun stop() {
        // If no player exists yet, the null-safe check skips stopping.
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
        }
    }

    fun release() {
        stop()
        // Stops and clears the layout's animation as well as the sound.
        binding?.lavViewLinkComplete?.cancelAnimation()
        binding?.lavViewLinkComplete?.clearAnimation()
        audioPlayer?.release()
    }

    /**
     * Creates the player on the first call and returns that same instance afterwards.
     */
    fun requireAudioPlayer(): AudioPlayer {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer()
        }
        return audioPlayer!!
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}
