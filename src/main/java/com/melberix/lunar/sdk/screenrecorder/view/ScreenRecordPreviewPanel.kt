/*
 * A ConstraintLayout panel for screen recording that inflates a phone or pad layout and shows a
 * camera preview or a round avatar, audio state icons, a guide image, and a finish button with a
 * progress bar. The recording flag and elapsed seconds are held in two StateFlows. The constructor
 * starts observeState, which combines them, maps each pair through calculateRecordState to a
 * RecordState, and applies that state to the finish button on the main thread. Callers push state
 * through updateUI, updateTime and the progress resets, and clicks are forwarded to
 * iSrCtrlListener. After cancel, flow changes no longer reach the views.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.sdk.state.RecordState
import com.melberix.lunar.util.load
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.live.R as LiveR
import com.melberix.utils.util.isPadDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ScreenRecordPreviewPanel : ConstraintLayout {
    companion object

    fun getStreamView(): PreviewView? {
        return previewView
    }
    fun getRecordGuideView(): View? {
        return recordGuide
    }

    /**
     * Property initializers run before the constructor body, so this is already set when the body
     * picks the pad or phone layout.
     */
    private val isPad = isPadDevice()
    /**
     * Readable from outside but assigned only in the constructor; getStreamView returns the same
     * instance.
     */
    lateinit var previewView: PreviewView
        private set
    private lateinit var audioWaveIcon: LottieAnimationView
    private lateinit var audioDisableIcon: ImageView
    private lateinit var cameraIcon: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var finishButton: ConstraintLayout
    private lateinit var finishIcon: ImageView
    private lateinit var finishText: FontTextView
    private lateinit var recordGuide: ImageView
    private lateinit var avatarView: ImageView
    var iSrCtrlListener: ISrCtrlListener? = null

    // 录制状态
    private val _isRecordingFlow = MutableStateFlow(false)
    /**
     * Read-only view of the recording flag. Only updateUI writes it, and clickToggleArea reads the
     * backing flow directly.
     */
    private val isRecordingFlow  = _isRecordingFlow.asStateFlow()
    // 录制进度
    private val _recordDurationFlow  = MutableStateFlow(0)
    /**
     * Elapsed recording time in seconds, written by updateTime, startProgress and resetProgress.
     */
    val recordDurationFlow  = _recordDurationFlow.asStateFlow()

    // 创建一个 CoroutineScope
    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 录制最大时间，单位s
    private var totalDuration = 300

    /**
     * Delegates with defStyleAttr 0, so XML inflation reaches the full constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        // Attaches the layout to this panel. Every id looked up below must exist in both layout
        // variants, or the lateinit fields fail at first use.
        View.inflate(
            context,
            if (isPad) R.layout.screen_record_preview_panel_pad else R.layout.screen_record_preview_panel, this
        )
        previewView = findViewById(R.id.previewView)
        audioWaveIcon = findViewById(R.id.audio_wave_icon)
        audioDisableIcon = findViewById(R.id.audio_disable)
        cameraIcon = findViewById(R.id.camera_icon)
        progressBar = findViewById(R.id.progressbar)
        finishButton = findViewById(R.id.finish_button)
        finishIcon = findViewById(R.id.finish_icon)
        finishText = findViewById(R.id.finish_text)
        recordGuide = findViewById(R.id.record_guide)
        avatarView = findViewById<ImageView>(R.id.avatar_view)
        // The camera icon asks the listener to dismiss the panel; it does not change any local
        // state.
        cameraIcon.click {
            iSrCtrlListener?.onDismiss(this)
        }
        finishButton.click {
            clickToggleArea()
        }

        recordGuide.click {
            iSrCtrlListener?.onRecordGuideClick(this)
        }
        // Starts collecting at once, so the initial pair (false, 0) renders the not-recording
        // button immediately.
        observeState()
    }

    fun observeState() {
        // Because both sources are StateFlows, combine emits right away and again whenever either
        // one changes. Calling this method a second time launches a second collector on the same
        // views.
        combine(isRecordingFlow, recordDurationFlow) { isRecording, currentDuration ->
            calculateRecordState(isRecording, currentDuration)
        }
            .distinctUntilChanged()  // 只在状态变化时触发
            .onEach { state ->
                updateFinishButtonState(state)
            }
            .launchIn(viewScope)
    }

    /**
     * buttonTextColor and iconRes are resource ids that are resolved here. Progress receives the
     * raw seconds from the state.
     */
    fun updateFinishButtonState(state: RecordState) {
        finishText.setText(state.buttonText)
        finishIcon.visibility = if (state.isIconHidden) View.GONE else View.VISIBLE

        finishText.setTextColor(color(state.buttonTextColor))
        finishIcon.setImageDrawable(drawable(state.iconRes))
        finishButton.background = state.background
        progressBar.visibility = if (!state.isProgressVisible) View.GONE else View.VISIBLE
        progressBar.progress = state.currentDuration
    }

    /**
     * 根据录制状态和时长计算finishButton的状态，由observeState更新到界面
     * */
    fun calculateRecordState(isRecording: Boolean, currentDuration: Int): RecordState  {
        // Example: currentDuration 295 gives remaining 5, which shows "5s 完成录制". At 300 or more,
        // remaining is 0 or less, so the countdown branch is skipped.
        val remaining = totalDuration - currentDuration

        // The countdown is checked before isRecording, so it also applies when the recording flag
        // is false.
        return when {
            // 倒计时状态
            remaining <= 10 && remaining > 0 -> {
                val buttonText = "${remaining}s 完成录制"
                val buttonTextColor = LiveR.color.white
                val iconRes = R.drawable.ic_finish_record
                val isIconHidden = true
                val background = ColorDrawable(color(R.color.color_1A5CFF))
                val isProgressVisible = true

                RecordState(
                    buttonText = buttonText,
                    buttonTextColor = buttonTextColor,
                    iconRes = iconRes,
                    currentDuration = currentDuration,
                    isIconHidden = isIconHidden,
                    background = background,
                    isProgressVisible = isProgressVisible
                )
            }

            // 未开始录制状态
            !isRecording -> {
                // The progress value is forced to 0 and the bar is hidden, whatever duration was
                // passed in.
                val buttonText = "完成录制"
                val buttonTextColor = R.color.color_4dffffff
                val iconRes = R.drawable.ic_finish_record_un_enabled
                val isIconHidden = false
                val background = ColorDrawable(color(R.color.color_bf0000000))
                val isProgressVisible = false
                RecordState(
                    buttonText = buttonText,
                    buttonTextColor = buttonTextColor,
                    iconRes = iconRes,
                    currentDuration = 0,
                    isIconHidden = isIconHidden,
                    background = background,
                    isProgressVisible = isProgressVisible
                )
            }
            else -> {
                // 正常录制状态
                val buttonText = "完成录制"
                // While recording and outside the last ten seconds, the icon shows and the bar
                // shows the elapsed seconds.
                val buttonTextColor = LiveR.color.white
                val iconRes = R.drawable.ic_finish_record
                val isIconHidden = false
                val background = ColorDrawable(color(R.color.color_bf0000000))
                val isProgressVisible = true
                RecordState(
                    buttonText = buttonText,
                    buttonTextColor = buttonTextColor,
                    iconRes = iconRes,
                    currentDuration = currentDuration,
                    isIconHidden = isIconHidden,
                    background = background,
                    isProgressVisible = isProgressVisible
                )
            }
        }
    }

    /**
     * Only clears the duration and leaves the recording flag unchanged, the same as resetProgress.
     */
    fun startProgress() {
        _recordDurationFlow.value = 0
    }

    fun resetProgress() {
        _recordDurationFlow.value = 0
    }

    /** 更新状态管理, 开始录制还是结束录制*/
    fun updateUI(isRecording: Boolean) {
        // Setting the same value again does not emit, because StateFlow skips equal values.
        _isRecordingFlow.value = isRecording
    }

    /**更新进度*/
    fun updateTime(currentDuration: Int) {
        // Crossing into the last ten seconds switches the button to the countdown text on the next
        // emission.
        _recordDurationFlow.value = currentDuration
    }

    /**控制音效音频*/
    fun controlAudioWave(isError: Boolean) {
        // Pauses the Lottie wave on error and resumes it from its current frame otherwise.
        if (isError) {
            audioWaveIcon.pauseAnimation()
        } else {
            audioWaveIcon.resumeAnimation()
        }
    }
    /**控制音频权限是否开启*/
    fun updateAudioPermissionState(audioEnable: Boolean) {
        // The disabled icon and the wave icon are shown one at a time. INVISIBLE keeps their
        // layout space so nothing around them shifts.
        audioDisableIcon.visibility = if (audioEnable) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        audioWaveIcon.visibility = if (audioEnable) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
    /**
     *  录制中时通知监听者切换录制状态
     * */
    fun clickToggleArea(isFinishStudio:Boolean? = false) {
        // Clicks are ignored unless recording. isFinishStudio is forwarded as given, and a null
        // value is passed through to the listener.
        if (!_isRecordingFlow.value) return
        iSrCtrlListener?.onToggle(this, isFinishStudio)
    }

    /**显示引导文案*/
    fun setRecordGuideVisible(visible: Boolean) {
        recordGuide.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**显示用户头像*/
    fun showUserAvatar(avatarUrl: String?) {
        // A null or blank URL falls back to the camera preview rather than loading an empty image.
        if (avatarUrl.isNullOrBlank()) {
            hideUserAvatar()
            return
        }
        // INVISIBLE keeps the preview's size while the avatar is drawn over its area.
        previewView.visibility = View.INVISIBLE
        avatarView.visibility = View.VISIBLE
        avatarView.load(
            imagePath = avatarUrl,
            isCircle = true,
            centerCrop = true
        )
    }
    /**隐藏用户头像*/
    fun hideUserAvatar() {
        avatarView.visibility = View.GONE
        previewView.visibility = View.VISIBLE
        // Clearing the drawable ensures a later showUserAvatar does not briefly show the previous
        // image.
        avatarView.setImageDrawable(null)
    }

    fun cancel() {
        // A cancelled scope cannot be restarted, so observeState called after this launches
        // nothing.
        viewScope.cancel()
    }
}
