/*
 * A full-screen loading overlay that shows tip text and then either plays a voice prompt or waits
 * a fixed delay before calling back. Every setLoadTipsVoice overload passes the text to
 * updateTipsUi first. Given audio goes to the shared AudioPlayer, with onComplete run when
 * playback ends; otherwise doCountdownComplete posts onComplete after delayMillis. The player and
 * the main-thread handler are created lazily, and onDetachedFromWindow tears both down.
 */
package com.melberix.lunar.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.databinding.ViewLoadTransitionPageBinding
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

/**
 * 整屏过渡加载页，支持提示语与语音提示。
 */
class LoadTransitionPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
    private var audioPlayer: AudioPlayer? = null
    /**
     * Created on the first countdown and kept so onDetachedFromWindow can drop every callback
     * posted through it.
     */
    private var handler: Handler? = null
    private var binding: ViewLoadTransitionPageBinding? = null

    init {
        binding =
            ViewLoadTransitionPageBinding.inflate(LayoutInflater.from(context), this, true)
        setBackgroundResource(R.drawable.bg_rn_waiting)
    }

    /**
     * 同时更新提示语和语音。
     */
    fun setLoadTipsVoice(audioUrl: String?, tips: List<String>?, delayMillis: Long = 5000L, onComplete: (() -> Unit)? = null) {
        // A null list leaves the tip text and visibility untouched, while an empty list still
        // shows the default tip.
        tips?.let { updateTipsUi(*it.toTypedArray()) }
        // An empty URL counts as no audio, so the countdown path runs instead.
        val audioStr = audioUrl?.takeIf { it.isNotEmpty() }
        when {
            audioStr != null -> {
                requireAudioPlayer().startPlay(audioStr) {
                    onComplete?.invoke()
                }
            }
            else -> doCountdownComplete(delayMillis, onComplete)
        }
    }

    fun setLoadTipsVoice(@RawRes audioRes: Int?, vararg tips: String) {
        // 取默认延迟，无回调
        setLoadTipsVoice(audioRes, *tips, delayMillis = 5000L, onComplete = null)
    }

    /**
     * 更新语音和提示语，无语音则倒计时延迟delayMillis后回调onComplete
     */
    fun setLoadTipsVoice(
        @RawRes audioRes: Int?,
        vararg tips: String,
        delayMillis: Long = 5000,
        onComplete: (() -> Unit)? = null,
    ) {
        updateTipsUi(*tips)
        // A null audioRes falls through the elvis operator to the delayed callback.
        audioRes?.let { requireAudioPlayer().startPlay(it) { onComplete?.invoke() } } ?: doCountdownComplete(delayMillis, onComplete)
    }

    private fun doCountdownComplete(
        delayMillis: Long,
        onComplete: (() -> Unit)?,
    ) {
        // Without a callback nothing is posted, so no handler is created.
        if (onComplete != null) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.postDelayed(
                {
                    onComplete.invoke()
                },
                delayMillis
            )
        }
    }

    fun stop() {
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
        }
    }

    fun release() {
        stop()
        audioPlayer?.release()
    }

    /**
     * 更新提示语
     *
     * @param tips
     */
    private fun updateTipsUi(vararg tips: String) {
        // Any tip update also makes the overlay visible.
        setVisibility(VISIBLE)
        if (tips.isEmpty()) {
            (binding?.tvStepTips?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                dimen(R.dimen.dp_10)
            binding?.tvStepTips?.text = context.getString(R.string.main_loading_tip)
        } else {
            (binding?.tvStepTips?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                dimen(cn.melberix.cv.imview.R.dimen.dp_25)
            // Empty tips are skipped and each kept tip ends with a newline, e.g. ("a", "", "b")
            // gives "a\nb\n".
            val sb = StringBuilder()
            for (tip in tips) {
                if (tip.isNotEmpty()) {
                    sb.append(tip).append("\n")
                }
            }
            binding?.tvStepTips?.text = sb.toString()
        }
    }

    /**
     * Lazily creates the single player that both audio paths reuse.
     */
    private fun requireAudioPlayer(): AudioPlayer {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer()
        }
        return audioPlayer!!
    }

    /**
     * Stops and releases audio, then removes every pending countdown so onComplete cannot run
     * after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        if (audioPlayer?.isPlaying() == true) {
            audioPlayer?.stop()
        }
        audioPlayer?.release()
        handler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setLoadTipsVoice(audioUrl: String?, tips: List<String>?) {
        setLoadTipsVoice(audioUrl, tips, 5000L, null)
    }

}
