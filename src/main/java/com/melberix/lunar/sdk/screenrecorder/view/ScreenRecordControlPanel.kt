/*
 * Implements a screen-recording control panel: it inflates a phone or pad layout, binds its child
 * views, and sends taps on the camera icon, finish button and recording guide to ISrCtrlListener.
 * The recording flag and recorded seconds are held in two StateFlows. The panel combines them into
 * a RecordState, skips repeats, and applies the result to the finish button and progress bar in
 * viewScope on the main dispatcher. Callers drive it through updateUI and updateTime. Calling
 * cancel stops that collection. dispatchDraw clips every child to a rounded rectangle.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.sdk.state.RecordState
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ScreenRecordControlPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every callback receives this panel as its first argument, and a null listener drops the
     * event.
     */
    var iSrCtrlListener: ISrCtrlListener? = null

    // 是否正在录制
    private val _isRecordingFlow = MutableStateFlow(false)
    private val isRecordingFlow: StateFlow<Boolean> = _isRecordingFlow.asStateFlow()

    // 录制时长 Flow
    private val _recordDurationFlow = MutableStateFlow(0)
    val recordDurationFlow: StateFlow<Int> = _recordDurationFlow.asStateFlow()

    /**
     * The main dispatcher lets the collector touch views directly, and SupervisorJob keeps a
     * failing child from cancelling the whole scope.
     */
    private var viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val isPad = isPadDevice()
    private val path: Path = Path()

    // 圆角半径
    private val radius: Float =
        (if (isPad) dimen(com.melberix.live.R.dimen.pad_dp_16) else dimen(com.melberix.live.R.dimen.dp_12)).toFloat()

    // UI 组件
    private val progressBar: ProgressBar
    private val audioWave: LottieAnimationView
    private val audioDisableIcon: ImageView
    private val cameraIcon: ImageView
    private val finishButton: ConstraintLayout
    private val finishIcon: ImageView
    private val finishText: FontTextView

    // 录屏新手引导
    private val recordGuide: ImageView

    init {
        val layoutId =
            if (isPad) R.layout.screen_record_control_panel_pad else R.layout.screen_record_control_panel
        // The view lookups below depend on this inflation running first, because both layouts must
        // define every id that is looked up.
        inflate(context, layoutId, this)
        
        // 初始化视图引用
        progressBar = findViewById(R.id.progressbar)
        audioWave = findViewById(R.id.audio_wave)
        audioDisableIcon = findViewById(R.id.audio_disable)
        cameraIcon = findViewById(R.id.camera_off_icon)
        finishButton = findViewById(R.id.finish_button)
        finishIcon = findViewById(R.id.finish_icon)
        finishText = findViewById(R.id.finish_text)
        recordGuide = findViewById(R.id.record_guide)

        // 设置点击监听
        cameraIcon.click {
            iSrCtrlListener?.onDismiss(this)
        }

        finishButton.click {
            clickToggleArea()
        }

        recordGuide.click {
            iSrCtrlListener?.onRecordGuideClick(this)
        }

        // 观察录制状态和时长
        observeState()
    }

    /**
     * Each call launches one more collector in viewScope, and init already calls it once.
     */
    fun observeState() {
        // 合并两个 Flow，根据录制状态和时长计算 UI 状态
        isRecordingFlow.combine(recordDurationFlow) { isRecording, duration ->
            calculateRecordState(isRecording, duration)
        }.distinctUntilChanged()
            .onEach { state ->
                updateFinishButtonState(state)
            }
            .launchIn(viewScope)
    }

    /**
     * The limit is 300 seconds, and the countdown branch is checked before the recording flag. For
     * example, duration 295 gives remaining 5, which shows "5s 完成录制" with the countdown background
     * and a visible progress bar even when isRecording is false. Duration 300 gives remaining 0,
     * so the result falls through to the plain enabled or disabled state.
     */
    fun calculateRecordState(isRecording: Boolean, duration: Int): RecordState {
        // 最长录制时长为 300 秒
        val remainingTime = 300 - duration
        return when {
            remainingTime in 1..10 -> {
                val isPad = isPad
                RecordState(
                    buttonText = "${remainingTime}s 完成录制",
                    buttonTextColor = com.melberix.live.R.color.white,
                    iconRes = R.drawable.ic_finish_record,
                    currentDuration = duration,
                    isProgressVisible = true,
                    background = ContextCompat.getDrawable(
                        context,
                        if (isPad) R.drawable.bg_finish_button_countdown_pad else R.drawable.bg_finish_button_countdown
                    ),
                    isClickEnable = true
                )
            }

            // With no recording, the button shows dimmed text and the disabled icon, and its
            // duration resets to 0. clickToggleArea also ignores taps in this state.
            !isRecording -> RecordState(
                buttonText = "完成录制",
                buttonTextColor = R.color.color_4dffffff,
                iconRes = R.drawable.ic_finish_record_un_enabled,
                currentDuration = 0,
                isProgressVisible = false,
                background = ColorDrawable(Color.TRANSPARENT),
                isClickEnable = false
            )

            else -> RecordState(
                buttonText = "完成录制",
                buttonTextColor = com.melberix.live.R.color.white,
                iconRes = R.drawable.ic_finish_record,
                currentDuration = duration,
                isProgressVisible = false,
                background = ColorDrawable(Color.TRANSPARENT),
                isClickEnable = true
            )
        }
    }

    /**
     * The background is assigned twice, and both assignments write the same drawable.
     */
    fun updateFinishButtonState(state: RecordState) {
        // 更新视图
        finishText.text = state.buttonText
        finishIcon.visibility = if (state.isIconHidden) View.GONE else View.VISIBLE
        finishButton.background = state.background
        finishText.setTextColor(color(state.buttonTextColor))
        finishIcon.setImageDrawable(drawable(state.iconRes))
        finishButton.background = state.background
        progressBar.isVisible = state.isProgressVisible
        // The progress value is the raw duration in seconds, so the progress bar's maximum from
        // the layout decides how full it looks.
        progressBar.progress = state.currentDuration
    }

    fun startProgress() {
        // Sets the duration to 0. If recording is off, this yields the disabled state; otherwise
        // it yields the plain enabled state.
        _recordDurationFlow.value = 0
    }

    fun resetProgress() {
        _recordDurationFlow.value = 0
    }

    /**
     * 更新 UI 状态
     */
    fun updateUI(isRecording: Boolean) {
        // Only writes the flow, and the button updates later when the collector in viewScope
        // receives the new value.
        _isRecordingFlow.value = isRecording
    }

    /**
     * 更新录制时长
     */
    fun updateTime(duration: Int) {
        _recordDurationFlow.value = duration
    }

    /**
     * Pauses or resumes the Lottie wave at its current frame instead of restarting it.
     */
    fun controlAudioWave(isPaused: Boolean) {
        if (isPaused) {
            audioWave.pauseAnimation()
        } else {
            audioWave.resumeAnimation()
        }
    }

    fun updateAudioPermissionState(hasPermission: Boolean) {
        // INVISIBLE keeps each view's space in the layout, so swapping between the wave and the
        // disabled icon does not shift nearby views.
        audioDisableIcon.visibility =
            if (hasPermission) View.INVISIBLE else View.VISIBLE
        audioWave.visibility =
            if (hasPermission) View.VISIBLE else View.INVISIBLE
    }

    fun clickToggleArea(fromBoth: Boolean? = false) {
        // Reads the current flag directly, so taps made while not recording never reach onToggle.
        // fromBoth is forwarded unchanged.
        if (!_isRecordingFlow.value) return
        iSrCtrlListener?.onToggle(this, fromBoth)
    }

    fun setRecordGuideVisible(isVisible: Boolean) {
        recordGuide.isVisible = isVisible
    }

    /**
     * Returns the guide view itself, so callers can position other UI against it.
     */
    fun getRecordGuideView(): View {
        return recordGuide
    }

    /**
     * After this call the flows still accept values, but nothing updates the finish button,
     * because viewScope is never recreated.
     */
    fun cancel() {
        viewScope.cancel()
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // The path is rebuilt on every draw so the clip follows the current width and height.
        // Clipping before super.dispatchDraw also trims the children at the rounded corners.
        path.reset()
        path.addRoundRect(0F, 0F, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }

    companion object {

    }
}
