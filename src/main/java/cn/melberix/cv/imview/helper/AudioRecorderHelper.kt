/*
 * Drives hold-to-talk recording from touch events on one text view. A press checks microphone
 * permission and schedules the start after 100 ms; a release cancels pending callbacks and stops
 * recording. The recorder is created on first use and reused after that. Its finish callback
 * measures the time elapsed since the start stamp and hands the file to the listener as success,
 * too short, or error. One main-thread handler carries both the delayed start and the 60-second
 * auto-stop, so clearing it on release drops both.
 */
package cn.melberix.cv.imview.helper

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import cn.melberix.cuaudio.CuAudioRecorder
import cn.melberix.cuaudio.CuAudioRecorderListener
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.helper.listener.AudioRecorderListener
import java.io.File

/**
 * 按住说话：按下 100ms 后开始录音，松开结束；不足 1 秒算太短，最长 60 秒自动结束
 */
class AudioRecorderHelper(
    private val parent: ViewGroup,
    private val speakView: TextView,
    private val recordCallback: (() -> Unit)?
) {
    private var listener: AudioRecorderListener? = null
    private var recorder: CuAudioRecorder? = null
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L
    private var imViewType = IMViewType.OLD

    init {
        initTouchListener()
    }

    fun setImViewType(imViewType: IMViewType) {
        this.imViewType = imViewType
    }

    fun setAudioRecorderListener(listener: AudioRecorderListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        speakView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    recordCallback?.invoke()
                    // Without RECORD_AUDIO the listener is asked to deal with permission and
                    // nothing is scheduled.
                    if (parent.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        listener?.permissionInterceptor()
                    } else {
                        handler.postDelayed({ startRecord() }, 100)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 100ms 内松开不会开始录音
                    handler.removeCallbacksAndMessages(null)
                    stopRecord()
                }
            }
            // Always consumes the event, so the view keeps receiving the matching UP or CANCEL.
            true
        }
    }

    private fun isPhoneStatus(): Boolean {
        val mode = (parent.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.mode
        // Ringing, an ongoing call, or a voice chat all count as busy, so recording is refused.
        return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
    }

    private fun startRecord() {
        if (isPhoneStatus()) {
            listener?.canNotRecord()
            return
        }
        val recorder = recorder ?: CuAudioRecorder(parent.context).apply {
            setAudioRecorderListener(object : CuAudioRecorderListener {
                override fun recordFinally(file: File?) = onRecordFinally(file)

                override fun recordError(message: String) {
                    listener?.recordError(message)
                }
            })
        }.also { recorder = it }
        // The timestamp, button text and auto-stop are set only when the recorder reports a
        // successful start.
        if (recorder.startRecord()) {
            startTime = SystemClock.elapsedRealtime()
            speakView.text = "松开 发送"
            speakView.isSelected = imViewType == IMViewType.NEW
            // Stops recording at 60 s if the finger is still down. stopRecord resets the button in
            // every case.
            handler.postDelayed({ stopRecord() }, MAX_DURATION_MS)
        }
    }

    private fun stopRecord() {
        speakView.text = "按住 说话"
        speakView.isSelected = false
        // Checking isRecording means a release before the start, or after the auto-stop, only
        // resets the button.
        if (recorder?.isRecording() == true) {
            recorder?.stopRecord()
        }
    }

    private fun onRecordFinally(file: File?) {
        // Measured from the start stamp. For example, a release 800 ms after the start is under
        // MIN_DURATION_MS, so the file is deleted and reported as too short. Otherwise the
        // recorder's own file duration is preferred, with this elapsed time as the fallback.
        val duration = SystemClock.elapsedRealtime() - startTime
        when {
            file == null -> listener?.recordError("录制失败")
            duration < MIN_DURATION_MS -> {
                file.delete()
                listener?.recordShortTime()
            }
            else -> listener?.recordSuccess(file, recorder?.getRecordFileDuration(file) ?: duration, file.extension)
        }
    }

    companion object {
        private const val MIN_DURATION_MS = 1000L
        private const val MAX_DURATION_MS = 60000L
    }
}
