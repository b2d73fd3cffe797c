/*
 * Full-screen hold-to-talk overlay that records AAC audio and reports the result through an
 * AudioRecorderListener. intoRecordingView shows the overlay, resets state and starts the recorder
 * and a 500 ms timer. The host must then forward move, up and cancel events to computeTouchEvent,
 * which hit-tests the finger against a close hot zone to switch between recording and cancel
 * visuals. Releasing the finger stops recording, and the recorder's finish callback either deletes
 * the file (cancel), reports a short recording, or delivers the file with its duration. The timer
 * shows a countdown near the limit and stops recording itself when the limit is reached.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.melberix.cuaudio.CuAudioRecorder
import cn.melberix.cuaudio.CuAudioRecorderConfig
import cn.melberix.cuaudio.CuAudioRecorderListener
import com.melberix.lunar.util.RecordTimeHelper
import cn.melberix.cv.imview.helper.listener.AudioRecorderListener
import cn.melberix.cv.imview.R.dimen as sdp
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R
import com.melberix.lunar.util.dimen
import com.melberix.shapeableui.shape.CvShapeImageView
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.CuVibrateUtils
import java.io.File

/**
 * AI专用的录音view
 */
class AIAudioRecorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The recorder and timer helper are created lazily on the first startRecord and reused for
     * later sessions.
     */
    private var listener: AudioRecorderListener? = null
    private var cuAudioRecorder: CuAudioRecorder? = null
    private var recordTimeHelper: RecordTimeHelper? = null
    /**
     * Set only when the finger is released over the close hot zone. recordFinally reads it to
     * discard the file, and intoRecordingView resets it.
     */
    private var isCancel = false

    private val recording = 1
    private val cancelRecording = 2

    /**
     * 0 means neither UI state is shown, so the first startRecordingUi or startCancelRecordingUi
     * call is never skipped by their early-return checks.
     */
    private var currentStatus = 0

    init {
        View.inflate(context, com.melberix.lunarb2c.R.layout.view_ai_audio_recorder, this)
        setBackgroundResource(com.melberix.lunarb2c.R.color.black_trans_80)
    }

    /**
     * offsetY shifts the event's y into this view's coordinates before hit-testing. ACTION_DOWN is
     * ignored, because recording is started through intoRecordingView.
     */
    fun computeTouchEvent(event: MotionEvent, offsetY: Float) {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                computeGestureMove(event.x, event.y + offsetY)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                computeGestureUp(event.x, event.y + offsetY)
            }
        }
    }

    private fun computeGestureMove(x: Float, y: Float) {
        when (computeGesture(x, y)) {
            recording -> {
                startRecordingUi()
            }

            cancelRecording -> {
                startCancelRecordingUi()
            }
        }
    }

    /**
     * Compares the point with the hot zone's x/y (its position in this layout) plus its size, with
     * edges inclusive. If the hot zone view is absent, the result is always recording.
     */
    private fun computeGesture(x: Float, y: Float): Int {
        val view = findViewById<View?>(R.id.v_close_hot)
        if (view != null
            && view.x <= x && x <= view.x + view.width &&
            view.y <= y && y <= view.y + view.height
        ) {
            return cancelRecording
        }
        return recording
    }

    /**
     * Restores the normal look: blue animation background, a small 56 dp round close button with a
     * translucent fill, and the send hint shown instead of the cancel hint.
     */
    private fun startRecordingUi() {
        if (currentStatus == recording) {
            return
        }
        currentStatus = recording

        findViewById<LottieAnimationView?>(R.id.lt_record)?.let {
            it.pauseAnimation()
            it.setBackgroundResource(com.melberix.lunarb2c.R.drawable.main_ai_img_audio_lot_bg_blue)
            it.playAnimation()
        }
        findViewById<CvShapeImageView?>(R.id.iv_close)?.let {
            it.setImageResource(com.melberix.lunarb2c.R.drawable.icon_record_close)
        }
        findViewById<ImageView?>(R.id.iv_btn_record)?.let {
            it.setImageResource(com.melberix.lunarb2c.R.drawable.main_btn_ai_audio_recorder_white)
        }
        findViewById<CvShapeTextView?>(R.id.iv_bg_close)?.let { imageView ->
            (imageView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.height = dimen(sdp.dp_56)
                it.width = dimen(sdp.dp_56)
                it.bottomMargin = dimen(sdp.dp_84)
                imageView.layoutParams = it
            }
        }
        findViewById<CvShapeTextView?>(R.id.iv_bg_close)?.let {
            it.shapeBuilder?.setShapeCornersRadius(dimen(sdp.dp_28))
                ?.setShapeSolidColor(Color.parseColor("#66000000"))?.into(it)
        }
        findViewById<CvShapeTextView?>(R.id.tv_send)?.let {
            it.isVisible = true
        }
        findViewById<CvShapeTextView?>(R.id.tv_cancel)?.let {
            it.isVisible = false
        }
    }

    /**
     * Vibrates once when the finger enters the cancel zone; the status check keeps repeated move
     * events from vibrating again. It enlarges the close button to 72 dp with a white fill and
     * shows the cancel hint.
     */
    private fun startCancelRecordingUi() {
        if (currentStatus == cancelRecording) {
            return
        }
        vibrate()
        currentStatus = cancelRecording

        findViewById<LottieAnimationView?>(R.id.lt_record)?.let {
            it.pauseAnimation()
            it.setBackgroundResource(com.melberix.lunarb2c.R.drawable.main_ai_img_audio_lot_bg_red)
            it.playAnimation()
        }
        findViewById<CvShapeImageView?>(R.id.iv_close)?.let {
            it.setImageResource(com.melberix.lunarb2c.R.drawable.icon_record_close_black)
        }
        findViewById<ImageView?>(R.id.iv_btn_record)?.let {
            it.setImageResource(com.melberix.lunarb2c.R.drawable.main_btn_ai_audio_recorder_black)
        }
        findViewById<CvShapeTextView?>(R.id.iv_bg_close)?.let { imageView ->
            (imageView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.height = dimen(sdp.dp_72)
                it.width = dimen(sdp.dp_72)
                it.bottomMargin = dimen(sdp.dp_78)
                imageView.layoutParams = it
            }
        }
        findViewById<CvShapeTextView?>(R.id.iv_bg_close)?.let {
            it.shapeBuilder?.setShapeCornersRadius(dimen(sdp.dp_36))
                ?.setShapeSolidColor(Color.parseColor("#FFFFFF"))?.into(it)
        }

        findViewById<CvShapeTextView?>(R.id.tv_send)?.let {
            it.isVisible = false
        }
        findViewById<CvShapeTextView?>(R.id.tv_cancel)?.let {
            it.isVisible = true
        }
    }

    private fun vibrate(time: Long = 100L) {
        CuVibrateUtils.vibrate(time)
    }

    /**
     * The cancel flag must be set before stopRecord, so the recorder's finish callback sees it and
     * deletes the file.
     */
    private fun computeGestureUp(x: Float, y: Float) {
        if (computeGesture(x, y) == cancelRecording) {
            isCancel = true
        }
        stopRecord()
    }

    /**
     * Resetting currentStatus to 0 forces startRecordingUi to redraw even if the last session
     * ended in the recording state.
     */
    fun intoRecordingView() {
        visibility = VISIBLE
        isCancel = false
        currentStatus = 0
        startRecordingUi()
        startRecord()
        vibrate()
    }

    /**
     * The timer ticks every 500 ms, so the value is a count of ticks. At 0..100 the countdown is
     * blank. For 101..119, 101 gives (121-101)/2 = 10 seconds and 119 gives 1. Any value of 120 or
     * more, or below 0, falls to the else branch and stops recording.
     */
    @SuppressLint("SetTextI18n")
    private fun computeRecordTime(ms: Int) {
        when (ms) {
            in 0..100 -> {
                findViewById<CvShapeTextView?>(R.id.tv_countdown)?.let {
                    it.text = ""
                }
            }

            in 101..119 -> {
                //最后10秒显示倒计时，每500毫秒计一次
                findViewById<CvShapeTextView?>(R.id.tv_countdown)?.let {
                    it.text = "${(121 - ms) / 2}秒后将自动停止并发送语音"
                }
            }

            else -> {
                //到达上限时自动停止并发送
                stopRecord()
            }
        }
    }

    /**
     * The timer is started only if the recorder reports that recording actually began.
     */
    private fun startRecord() {
        if (cuAudioRecorder == null) {
            cuAudioRecorder = CuAudioRecorder(
                context,
                CuAudioRecorderConfig.Builder()
                    .setAudioSamplingRate(16000)
                    .setAudioEncodingBitRate(128000)
                    .build()
            ).apply {
                setAudioRecorderListener(object : CuAudioRecorderListener {
                    override fun recordError(msg: String) {
                        listener?.recordError(msg)
                    }

                    // A duration over 1000 ms counts as a valid recording, and 1000 is used if the
                    // duration lookup returns null. The fallback after the elvis runs when the let
                    // yields null, as with a null file. runCatching swallows any exception from
                    // the duration lookup there.
                    override fun recordFinally(audioFile: File?) {
                        if (isCancel) {
                            audioFile?.delete()
                            return
                        }
                        audioFile?.let {
                            if (this@AIAudioRecorderView.isLongRecordTime(audioFile)) {
                                listener?.recordSuccess(
                                    audioFile,
                                    cuAudioRecorder?.getRecordFileDuration(it) ?: 1000L,
                                    "aac"
                                )
                            } else {
                                listener?.recordShortTime()
                            }
                        }
                            ?: runCatching {
                                if (this@AIAudioRecorderView.isLongRecordTime(audioFile)) {
                                    listener?.recordError("录制失败")
                                } else {
                                    listener?.recordShortTime()
                                }
                            }
                    }
                })
            }
        }
        if (recordTimeHelper == null) {
            recordTimeHelper = RecordTimeHelper().apply {
                intervalTime = 500
                recordTimeListener {
                    computeRecordTime(it)
                }
            }
        }
        if (cuAudioRecorder?.startRecord() == true) {
            recordTimeHelper?.startRecorder()
        }
    }

    /**
     * Called both on finger release and when the time limit is reached. It pauses the animation,
     * stops the timer and recorder, and hides the overlay.
     */
    fun stopRecord() {
        findViewById<LottieAnimationView?>(R.id.lt_record)?.let {
            it.pauseAnimation()
        }
        recordTimeHelper?.stopRecorder()
        cuAudioRecorder?.stopRecord()
        visibility = GONE
    }

    fun setAudioRecorderListener(listener: AudioRecorderListener) {
        this.listener = listener
    }

    /**
     * A missing recorder or null duration counts as 0, which is never long enough.
     */
    private fun isLongRecordTime(audioFile: File?): Boolean {
        return (cuAudioRecorder?.getRecordFileDuration(audioFile) ?: 0L) > 1000L
    }
}
