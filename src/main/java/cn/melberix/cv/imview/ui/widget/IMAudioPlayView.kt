/*
 * Draws the voice-message bubble. setVoiceData stores the duration and direction, sizes the
 * bubble, enables it only when the check passed, and draws the idle label. updatePlayUIState
 * redraws the label with a stop or play mark; sent messages put the duration first and align to
 * the end.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import cn.melberix.cv.imview.entity.AudioInfo

/**
 * 语音气泡：时长越长越宽，播放中显示播放标记
 */
class IMAudioPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var duration = 0
    private var isSend: Boolean? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * 未通过审核的语音显示为失败
     */
    fun setVoiceData(audioInfo: AudioInfo?, isSendMode: Boolean?, checkNotPassed: Boolean) {
        duration = audioInfo?.voiceDuration ?: 0
        isSend = isSendMode
        // The width grows 2dp per second, capped at 60 s: 10 s gives 60 + 20 = 80dp, and anything
        // over 60 s stays at 180dp.
        minWidth = resources.displayMetrics.density.times(60 + duration.coerceAtMost(60) * 2).toInt()
        isEnabled = !checkNotPassed
        updatePlayUIState(false)
    }

    fun updatePlayUIState(isPlaying: Boolean) {
        val mark = if (isPlaying) "■" else "▶"
        text = if (isSend == true) "$duration''  $mark" else "$mark  $duration''"
        gravity = Gravity.CENTER_VERTICAL or if (isSend == true) Gravity.END else Gravity.START
    }
}
