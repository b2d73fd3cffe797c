/*
 * Bottom input bar for an IM screen that turns taps, typed text, voice recordings and album picks
 * into outgoing messages. Text, quick replies, picture taps, run toggles and toasts go to
 * callbacks the host sets, while screenshots, audio, images, videos and permission requests are
 * posted as EventBus events. A small shared state drives visibility: isSpeakInputMode picks the
 * voice button or the text field, isNewUI comes from setViewType, and isNeedShowInput records
 * whether the new-UI input row was expanded. setViewType has to run before voice input works,
 * because it creates the recorder helper, and setServiceExpired, closeIM and reset all reuse the
 * mode flags it leaves behind.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.databinding.ImViewBottomBinding
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.PermissionType
import cn.melberix.cv.imview.entity.VideoInfo
import cn.melberix.cv.imview.entity.event.PermissionRequestEvent
import cn.melberix.cv.imview.entity.event.ScreenShotEvent
import cn.melberix.cv.imview.entity.event.SendAudioEvent
import cn.melberix.cv.imview.entity.event.SendImageEvent
import cn.melberix.cv.imview.entity.event.SendVideoEvent
import cn.melberix.cv.imview.helper.AudioRecorderHelper
import cn.melberix.cv.imview.helper.VideoHelper
import cn.melberix.cv.imview.helper.listener.AudioRecorderListener
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.util.click

import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.StyleUtils

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * The host wires the nullable callbacks after construction; any left null turn the related action
 * into a no-op.
 */
class IMBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 图片选择回调 */
    var pictureSelectCallback: ((View) -> Unit)? = null

    /** 快捷回复点击回调 */
    var quickSendCallback: ((TeacherResponse.QuickReply) -> Unit)? = null

    /** 运行作品回调 */
    var runWorkCallback: ((Boolean) -> Unit)? = null

    /** 文本发送 */
    var sendTextCallback: ((String) -> Unit)? = null

    /** 吐司回调 */
    var toastCallback: ((String) -> Unit)? = null

    /** 点击节流 map */
    private val clickMap by lazy { HashMap<String, Long>() }

    /** 输入法切换 是: 语音 否: 键盘 */
    private var isSpeakInputMode = true

    /**
     * Set only by setViewType (true for IMViewType.NEW); it enables the play button, the expand
     * button and the collapsible input row.
     */
    private var isNewUI = false
    /**
     * Set when the user expands the input row and cleared by closeIM; setViewType and
     * setServiceExpired read it to restore the expanded or collapsed state.
     */
    private var isNeedShowInput = false

    /** 语音录制工具类 */
    private var audioRecorderHelper: AudioRecorderHelper? = null

    /**
     * Assigned once in init, but every access goes through ?. calls.
     */
    private var binding: ImViewBottomBinding? = null

    init {
        // Passing this as the parent inflates the layout's children directly into this
        // ConstraintLayout.
        binding = ImViewBottomBinding.inflate(LayoutInflater.from(context), this)
        binding?.run {
            rvQuickSend.setItemClickListener {
                // elapsedRealtime is monotonic, so changing the wall clock cannot reset the
                // throttle; each reply is throttled by its own id, and replies with a null id
                // share the empty key.
                val click = SystemClock.elapsedRealtime()
                //解决IM快捷回复发送频繁
                val lastClick = clickMap[it.id?.toString() ?: ""] ?: 0L
                val result = click - lastClick
                // Example: the last accepted send was at 10000 ms and this click is at 12500, so
                // 2500 is in range and a toast appears; the click is not stored, so the 3 s window
                // still counts from the last accepted send.
                if (result in 0..3000L) {
                    toastCallback?.invoke("发送消息频繁")
                } else {
                    //限制时间
                    clickMap[it.id?.toString() ?: ""] = click
                    quickSendCallback?.invoke(it)
                }
            }
            ivPictureSelect.click {
                pictureSelectCallback?.invoke(it)
            }
            ivScreenShot.click {
                val click = SystemClock.elapsedRealtime()
                // The prefix keeps the screenshot entry apart from the quick reply id keys in the
                // same map.
                val lastClick = clickMap["screenshot_" + it.id] ?: 0L
                val result = click - lastClick
                // The config gives seconds and defaults to 3, so freqLimit is 3000 ms.
                val freqLimit =
                    (CvIMManager.getIMOtherConfig()?.screenCaptureFreqLimit ?: 3) * 1000
                // Example: with freqLimit 3000, a click 1200 ms after the last accepted capture
                // shows the limit toast, while one 3000 ms or more later posts the event and
                // stores the time.
                if (result in 1..(freqLimit - 1)) {
                    val limitToastText =
                        resources.getString(R.string.im_screen_capture_freq_limit)
                    toastCallback?.invoke(limitToastText)
                } else {
                    clickMap["screenshot_" + it.id] = click
                    EventBus.getDefault().post(ScreenShotEvent())
                }
            }
            ivSwitchInputType.click {
                // The icon shows the other mode: speak mode displays the keyboard icon and
                // keyboard mode displays the speak icon.
                isSpeakInputMode = !isSpeakInputMode

                tvHoldDownSpeak.visibility = if (isSpeakInputMode) View.VISIBLE else View.GONE
                tvClickInput.visibility = if (isSpeakInputMode) View.GONE else View.VISIBLE

                val resId =
                    if (isSpeakInputMode) R.drawable.im_ic_keyboard else R.drawable.im_ic_speak
                ivSwitchInputType.setImageResource(resId)
            }
            // Text is never typed inline; tapping this field opens the popup dialog from
            // openKeyboard.
            tvClickInput.click {
                openKeyboard()
            }
            // Hidden at start because isSpeakInputMode starts as true.
            tvClickInput.visibility = View.GONE
            ivPlay.click {
                // Sends the requested state, the opposite of the current selection; selection
                // changes only through setWorkPlayStatus, so the host confirms the new state.
                runWorkCallback?.invoke(!ivPlay.isSelected)
            }
            ivClickInput.click {
                // Remembering the expansion lets a later setViewType or setServiceExpired call
                // keep the row open.
                isNeedShowInput = true
                ivClickInput.visibility = View.GONE
                switchInputUIState(true)
            }
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call; the unsent draft survives between dialogs in
     * tvClickInput.tag, saved on dismiss and appended again on the next open.
     */
    private fun openKeyboard() {
        val dialog = BottomSheetDialog(context).apply {
            setContentView(R.layout.im_view_input_popup)
        }

        val tvSend = dialog.findViewById<View>(R.id.tv_send)
        val ivDismiss = dialog.findViewById<View>(R.id.iv_dismiss)
        var editText: EditText? = dialog.findViewById(R.id.et_input)

        tvSend?.setOnClickListener {
            val content = editText?.text?.toString() ?: ""
            // The content is sent untrimmed; the send button's enabled state is the only check
            // against blank text.
            sendTextCallback?.invoke(content)
            // Clearing before dismiss makes the dismiss listener store an empty draft after a
            // send.
            editText?.setText("")
            dialog.dismiss()
        }
        ivDismiss?.setOnClickListener {
            dialog.dismiss()
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text disables sending: "  " trims to an empty string, so enable
                // is false.
                val enable = !s?.trim()?.toString().isNullOrEmpty()
                tvSend?.isEnabled = enable
            }
        })
        // With dragging off and the state forced to expanded, the sheet cannot be swiped into a
        // partial position.
        dialog.behavior.isDraggable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            // Resize mode keeps the input above the soft keyboard.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setDimAmount(0f)
        }
        dialog.setOnShowListener {
            editText?.requestFocus()
        }
        dialog.setOnDismissListener {
            val content = editText?.text?.toString() ?: ""
            // Runs for both send and close, so closing keeps the typed text as a draft.
            binding?.tvClickInput?.tag = content
        }


        editText.let { et ->
            //默认输入的内容
            val defContent = binding?.tvClickInput?.tag as? String ?: ""
            // The watcher is already attached, so appending the draft also updates the send button
            // before the dialog shows.
            if (defContent.isNotEmpty()) {
                et?.append(defContent)
            }
        }
        dialog.show()
    }

    /**
     * Shows or hides the whole new-UI input row; in the shown state, isSpeakInputMode decides
     * which of the two input fields is visible.
     */
    private fun switchInputUIState(show: Boolean) {
        binding?.run {
            vImBottom.visibility = if (show) View.VISIBLE else View.GONE
            ivSwitchInputType.visibility = if (show) View.VISIBLE else View.GONE
            tvClickInput.visibility = if (show && !isSpeakInputMode) View.VISIBLE else View.GONE
            tvHoldDownSpeak.visibility = if (show && isSpeakInputMode) View.VISIBLE else View.GONE
            ivScreenShot.visibility = if (show) View.VISIBLE else View.GONE
            ivPictureSelect.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each call creates a new AudioRecorderHelper in place of the old one and restyles backgrounds
     * for the given type and for pad or phone size.
     */
    fun setViewType(imViewType: IMViewType) {
        val isPad = isPadDevice(context)
        isNewUI = imViewType == IMViewType.NEW

        binding?.run {
            initAudioView(tvHoldDownSpeak)
            audioRecorderHelper?.setImViewType(imViewType)
            rvQuickSend.setImViewType(imViewType)
            if (isNewUI) {
                this@IMBottomView.setBackgroundResource(R.color.white)

                tvHoldDownSpeak.setBackgroundResource(
                    if (isPad)
                        R.drawable.im_shape_solid_f8f7fa_r6
                    else R.drawable.im_shape_solid_f8f7fa_r4
                )

                tvClickInput.setBackgroundResource(
                    if (isPad)
                        R.drawable.im_shape_solid_f8f7fa_r6
                    else R.drawable.im_shape_solid_f8f7fa_r4
                )

                ivPlay.visibility = View.VISIBLE

                // The expand button appears only while the input row is collapsed.
                ivClickInput.visibility = if (!isNeedShowInput) View.VISIBLE else View.GONE

                switchInputUIState(isNeedShowInput)
            } else {
                this@IMBottomView.setBackgroundResource(R.color.im_color_f8f7fa)

                tvHoldDownSpeak.setBackgroundResource(
                    if (isPad)
                        R.drawable.im_shape_solid_ffffff_r12
                    else R.drawable.im_shape_solid_ffffff_r4
                )

                tvClickInput.setBackgroundResource(
                    if (isPad)
                        R.drawable.im_shape_solid_eeedf0_r12
                    else R.drawable.im_shape_solid_eeedf0_r4
                )
                ivPlay.visibility = View.GONE
                ivClickInput.visibility = View.GONE
            }
        }
        // The new UI adds bottom padding of 4dp on pads and 6dp on phones; the old UI uses none.
        this.setPadding(
            0, 0, 0,
            if (isNewUI) CuScreenUtils.dp2px(if (isPadDevice(context)) 4f else 6f) else 0
        )
    }

    /**
     * ivPlay's selected state stands for "running", and the play click reads it to request the
     * opposite.
     */
    fun setWorkPlayStatus(play: Boolean) {
        binding?.ivPlay?.isSelected = play
    }

    fun setQuickSendData(data: List<TeacherResponse.QuickReply>?) {
        binding?.rvQuickSend?.setData(data)
    }

    /**
     * Called by the host once a permission is granted; only ALBUM is handled, and other types are
     * ignored.
     */
    fun permissionRequestSuccess(type: PermissionType) {
        if (type == PermissionType.ALBUM) {
            openAlbum {
                it?.forEach { media ->
                    if (PictureMimeType.isHasVideo(media.mimeType)) {
                        context?.let { ctx ->
                            VideoHelper.checkVideoSizeAndTime(ctx, media.realPath)?.let {
                                VideoHelper.getVideoCoverAndSaveAsync(
                                    ctx,
                                    media.realPath
                                ) { cover ->
                                    EventBus.getDefault().post(
                                        SendVideoEvent(
                                            VideoInfo(
                                                videoCover = cover,
                                                videoDuration = it.durationSec,
                                                videoUrl = media.realPath
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        // Anything that is not video is sent as an image file from its real path.
                        EventBus.getDefault().post(SendImageEvent(File(media.realPath)))
                    }
                }
            }
        }
    }

    /**
     * Expiry hides the input group and shows the expired notice; lifting it restores the fields by
     * the current mode and, in the new UI, by the expanded flag.
     */
    fun setServiceExpired(expired: Boolean) {
        binding?.run {
            groupBottomInput.visibility = if (!expired) View.VISIBLE else View.GONE
            tvClickInput.visibility = if (!expired && !isSpeakInputMode) View.VISIBLE else View.GONE
            tvHoldDownSpeak.visibility =
                if (!expired && isSpeakInputMode) View.VISIBLE else View.GONE
            tvServiceExpire.visibility = if (expired) View.VISIBLE else View.GONE
            if (isNewUI) {
                ivPlay.visibility = if (!expired) View.VISIBLE else View.GONE
                ivClickInput.visibility = if (!expired && !isNeedShowInput) View.VISIBLE else View.GONE
                switchInputUIState(!expired && isNeedShowInput)
            } else {
                ivPlay.visibility = View.GONE
                ivClickInput.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only in the new UI while the row is visible: it collapses the row, shows the expand
     * button again and clears the remembered expansion.
     */
    fun closeIM() {
        if (isNewUI) {
            val isShow = binding?.vImBottom?.visibility == View.VISIBLE
            if (isShow) {
                isNeedShowInput = false
                binding?.ivClickInput?.visibility = View.VISIBLE
                switchInputUIState(false)
            }
        }
    }

    /**
     * Clears the draft and returns to speak mode; if either field was visible, the speak button is
     * visible afterwards, and otherwise both stay hidden.
     */
    fun reset() {
        binding?.run {
            tvClickInput.tag = ""

            // Read before the mode is reset, because the visibility checks below depend on the new
            // mode.
            val isInputShown =
                tvHoldDownSpeak.visibility == View.VISIBLE || tvClickInput.visibility == View.VISIBLE

            isSpeakInputMode = true

            tvHoldDownSpeak.visibility =
                if (isInputShown && isSpeakInputMode) View.VISIBLE else View.GONE
            tvClickInput.visibility =
                if (isInputShown && !isSpeakInputMode) View.VISIBLE else View.GONE

            val resId =
                if (isSpeakInputMode) R.drawable.im_ic_keyboard else R.drawable.im_ic_speak
            ivSwitchInputType.setImageResource(resId)
        }
    }

    /**
     * The helper takes this view and the given button; the lambda stops audio playback through
     * CvIMManager whenever the helper invokes it.
     */
    private fun initAudioView(view: TextView) {
        audioRecorderHelper = AudioRecorderHelper(
            this, view
        ) {
            CvIMManager.stopAudio()
        }
        audioRecorderHelper?.setAudioRecorderListener(object : AudioRecorderListener {

            override fun recordSuccess(file: File, duration: Long, type: String) {
                // Durations are capped at 60 s, so a 75000 ms recording is reported as 60000,
                // which also keeps toInt in range.
                val dur = duration.coerceAtMost(60000L)
                EventBus.getDefault().post(
                    SendAudioEvent(
                        AudioInfo(
                            voiceUrl = file.absolutePath,
                            voiceDuration = dur.toInt(),
                            voiceFormat = type
                        )
                    )
                )
            }

            override fun recordShortTime() {
                toastCallback?.invoke("说话时间太短")
            }

            // The error text is ignored, and the user sees one generic retry message.
            override fun recordError(string: String) {
                toastCallback?.invoke("录制失败，请重试")
            }

            override fun permissionInterceptor() {

                // Asks the host for the audio permission; permissionRequestSuccess does nothing
                // for AUDIO, so the user records again after the grant.
                EventBus.getDefault().post(PermissionRequestEvent(PermissionType.AUDIO))
            }

            override fun canNotRecord() {
                toastCallback?.invoke("来电/通话时，不允许使用录音功能")
            }

        })
    }


    /**
     * Opens a one-item gallery of images and videos with no camera entry; the empty selected list
     * means nothing is preselected. A cancel passes null, so the caller's forEach is skipped.
     */
    private fun openAlbum(function: (List<LocalMedia>?) -> Unit) {
        PictureSelector.create(context)
            //获取包含video和image的类型
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setImageSpanCount(6)
            .setMaxSelectNum(1)
            .isGif(true)
            .isWithSelectVideoImage(true)
            .setVideoPlayerEngine(CvIMManager.albumVideoPlayerEngine)
            .isDisplayCamera(false)
            .isMaxSelectEnabledMask(true)
            .isUseSystemVideoPlayer(false)
            .setSelectedData(ArrayList())
            .setSelectorUIStyle(StyleUtils.getDefaultStyle(context))
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    function.invoke(result)
                }

                override fun onCancel() {
                    function.invoke(null)
                }
            })
    }

    private fun makeFullScreenBottomSheet(window: Window) {
        setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
