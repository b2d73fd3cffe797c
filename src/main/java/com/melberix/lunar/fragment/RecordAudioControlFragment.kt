/*
 * Records an audio clip over a background image, shows the elapsed time with a capped countdown,
 * and passes an accepted clip to an upload preview screen. initView binds the views, shows the
 * idle layout and asks for the record permission. Tapping record starts CuAudioRecorder and
 * RecordTimeHelper together, and each timer tick updates the time label and can stop recording at
 * the limit. The recorder reports back through recordError and recordFinally, which accept or
 * reject the clip by its duration. The binding, recorder, timer and recordFiles are shared by
 * these methods, and every accepted file is deleted in onDestroy.
 */
package com.melberix.lunar.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.melberix.cuaudio.CuAudioRecorder
import cn.melberix.cuaudio.CuAudioRecorderListener
import com.melberix.interact_video.utils.click
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.databinding.FragmentAudioControlBinding
import com.melberix.lunar.util.RecordTimeHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.loadTopCrop
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuConvertUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import java.io.File
import java.util.Formatter

class RecordAudioControlFragment : InterceptBackBaseFragment2(),
    CuAudioRecorderListener {

    companion object {
        private const val BUNDLE_IMAGE_URL = "image_url"

        /**
         * The URL is kept in the arguments bundle, so it is still there when the fragment is
         * recreated; initView reads it back under the same key.
         */
        fun newInstance(
            imageUrl: String,
        ): RecordAudioControlFragment {
            val fragment = RecordAudioControlFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_IMAGE_URL, imageUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun contentViewId(): Int = R.layout.fragment_audio_control

    override fun initData() {
    }

    private var binding: FragmentAudioControlBinding? = null
    private var recordTimeHelper: RecordTimeHelper? = null
    /**
     * Created on the first start and reused after that; it stays null if there was no context at
     * that point.
     */
    private var cuAudioRecorder: CuAudioRecorder? = null//录音功能工具类
    /**
     * Limit in seconds. When it is 0 or less, the tick handler neither updates the label nor stops
     * recording automatically.
     */
    private var countDownTime = 180//默认3分钟
    private var imageUrl: String? = null
    /**
     * Holds each file accepted by recordFinally, so onDestroy can delete them.
     */
    private val recordFiles = mutableListOf<File>()

    override fun initView(view: View?) {
        super.initView(view)
        // The binding stays null when no view is given, which is why every later UI access uses a
        // null-safe call.
        binding = view?.let {
            FragmentAudioControlBinding.bind(view)
        }
        imageUrl = arguments?.getString(BUNDLE_IMAGE_URL)
        binding?.ivBg?.loadTopCrop(
            imageUrl,
            if (ScreenUtils.isPad(context)) {
                R.mipmap.background_audio_check_pad_default
            } else {
                R.mipmap.background_audio_check_default
            }
        )

        // init = true applies the pad-only animation sizing, and that happens only on this first
        // call.
        changeRecordStatusUi(false, true)
        // The permission is asked up front with no callback; the record button checks it again
        // before it starts.
        checkPermission()

        binding?.ivRecording?.click {
            // Passing true keeps the recording views visible and adds the loading indicators,
            // instead of going back to the idle layout.
            stopRecording(true)
        }
        binding?.ivRecord?.click {
            checkPermission {
                if (it) {
                    startRecording()
                }
            }
        }
        binding?.ivBack?.click {
            onBackPressed()
        }
    }

    @Suppress("DEPRECATION")
    fun startRecording() {
        // The listener is this fragment, so recorder errors and finished files arrive in
        // recordError and recordFinally.
        if (cuAudioRecorder == null) {
            cuAudioRecorder = context?.let {
                CuAudioRecorder(it).apply {
                    this.setAudioRecorderListener(this@RecordAudioControlFragment)
                }
            }
        }
        // If there is no context or startRecord fails, nothing else changes: the screen is not
        // kept on, no timer runs and the UI stays idle.
        val success = cuAudioRecorder?.startRecord() ?: false
        if (success) {
            setKeepScreenOn(true)
            // The helper is built once and reused across recordings; its listener forwards every
            // elapsed-seconds tick to the label.
            if (recordTimeHelper == null) {
                recordTimeHelper = RecordTimeHelper().apply {
                    recordTimeListener {
                        setRecordingTimeView(it)
                    }
                }
            }
            recordTimeHelper?.startRecorder()
            changeRecordStatusUi(true)
        }
    }

    private fun setKeepScreenOn(keep: Boolean) {
        binding?.root?.keepScreenOn = keep
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    private fun setRecordingTimeView(time: Int) {
        // Example: time 75 gives "01:15". Minutes wrap at 60, so 3600 seconds would show "00:00".
        if (countDownTime > 0)//有时间限制
            binding?.tvTime?.text =
                Formatter().format("%02d:%02d", time / 60 % 60, time % 60).toString()
        //显示倒计时颜色提示（剩余不超过5秒红色，其他默认颜色）
        val surplusTime = countDownTime - time
        if (surplusTime in 0..5) {
            binding?.tvTime?.setTextColor(
                resources.getColor(
                    cn.melberix.cv.imview.R.color.color_EB4534
                )
            )
        } else {
            binding?.tvTime?.setTextColor(
                resources.getColor(
                    com.melberix.boxtool.R.color.white
                )
            )
        }
        // The 500 ms delay lets the final "03:00" show before the default stop puts the UI back to
        // idle.
        if (countDownTime > 0 && time == countDownTime)
            Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
                stopRecording()
            }, 500)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume both stop recording, so coming back to this screen always starts
        // from the idle layout.
        stopRecording()
    }

    /**
     * start switches between the recording and idle views, isLoading shows the loader on its own,
     * and the two Lottie views play only while start is true.
     */
    private fun changeRecordStatusUi(start: Boolean, init: Boolean = false, isLoading: Boolean = false) {
        binding?.run {
            ivRecording.isVisible = start
            laLeft.isVisible = start
            laRight.isVisible = start
            clBottomBg.isVisible = start
            ivRecord.isVisible = !start
            tvTime.isVisible = start

            ivRecordLoading.isVisible = isLoading
            prRecordLoading.isVisible = isLoading

            // On pads this swaps the Lottie asset, widens both animations to 282dp and sets the
            // bottom edge pieces to 28dp.
            if (init && SystemUtil.isPad(context)) {
                laLeft.setAnimation("lottie/audio_check_pad.json")
                laRight.setAnimation("lottie/audio_check_pad.json")
                laLeft.run {
                    val layoutParams = this.layoutParams
                    layoutParams.width = CuConvertUtils.dp2px(282f)
                    this.layoutParams = layoutParams
                }
                laRight.run {
                    val layoutParams = this.layoutParams
                    layoutParams.width = CuConvertUtils.dp2px(282f)
                    this.layoutParams = layoutParams
                }
                clBottomBgLeft.run {
                    val layoutParams = this.layoutParams
                    layoutParams.width = CuConvertUtils.dp2px(28f)
                    this.layoutParams = layoutParams
                }
                clBottomBgRight.run {
                    val layoutParams = this.layoutParams
                    layoutParams.width = CuConvertUtils.dp2px(28f)
                    this.layoutParams = layoutParams
                }
            }

            if (start){
                laLeft.playAnimation()
                laRight.playAnimation()
            }else{
                laLeft.pauseAnimation()
                laRight.pauseAnimation()
            }
        }
    }

    private fun stopRecording(isLoading: Boolean = false) {
        setKeepScreenOn(false)
        // start mirrors isLoading here, so a plain stop returns to idle while a loading stop keeps
        // the recording views.
        changeRecordStatusUi(isLoading, false, isLoading)
        recordTimeHelper?.stopRecorder()
        cuAudioRecorder?.stopRecord()
    }

    private fun pauseRecording() {
        // Below API 24 nothing happens, so the recorder and timer keep running while the quit
        // dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setKeepScreenOn(false)
            cuAudioRecorder?.pauseRecord()
            recordTimeHelper?.pauseRecorder()
        }
    }

    private fun resumeRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setKeepScreenOn(true)
            cuAudioRecorder?.resumeRecord()
            recordTimeHelper?.resumeRecorder()
        }
    }

    override fun onDestroy() {
        // Every file accepted during this fragment's life is deleted here, including any that was
        // passed on to the preview.
        recordFiles.forEach { it.delete() }
        recordTimeHelper?.release()
        recordTimeHelper = null
        super.onDestroy()
    }

    private fun intoPreview(file: File) {
        // The transaction waits until this fragment is resumed, so it is not committed while the
        // fragment is stopped.
        lifecycleScope.launchWhenResumed {
            parentFragmentManager.beginTransaction().apply {
                replace(
                    cn.melberix.cv.imview.R.id.fragment_container,
                    UploadFileFragment.newInstance(
                        ArrayList<NewMediaCheckData>().apply {
                            // Only one item is built: type 3 with the file path and the same
                            // background URL.
                            add(NewMediaCheckData(3, file.absolutePath, imageUrl))
                        },
                        true
                    )
                )
                // Adding to the back stack makes back navigation from the preview return to this
                // screen.
                addToBackStack("noeditor")
                commit()
            }
        }
    }

    private fun checkPermission(
        function: ((Boolean) -> Unit)? = null
    ) {
        // Without a context nothing is requested and the callback is never called.
        context?.let {
            RequestPermissionHelper.checkPermission(
                it,
                title = "需要打开您的录音权限",
                content = "开启后可进行声音录制",
                permissions = arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ),
            ) {
                function?.invoke(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        stopRecording()
    }

    override fun onBackPressed() {
        // The confirm dialog is used only while the recorder reports it is recording; otherwise
        // back works as usual.
        if (cuAudioRecorder?.isRecording() == true) {
            this.pauseRecording()
            val dialog = ConfirmPopupView(
                requireContext(),
                string(R.string.sr_quit_title),
                string(R.string.sr_quit_desc_audio),
                string(R.string.sr_continue_audio),
                string(R.string.sr_quit_audio),
                false,
                false
            )
            dialog.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                override fun onConfirm(view: BasePopupView) {
                    // Calls the base back handling directly, which skips this override's recording
                    // check.
                    super@RecordAudioControlFragment.onBackPressed()
                    view.dismiss()
                }

                override fun onCancel(view: BasePopupView) {
                    // Cancelling continues the recording that was paused before the dialog opened.
                    this@RecordAudioControlFragment.resumeRecording()
                    view.dismiss()
                }
            })
            dialog.leftBtnDrawable(R.drawable.main_shape_solid_e6ecff_r50)
            dialog.rightBtnDrawable(R.drawable.main_shape_solid_1e4eff_r50)
            dialog.leftBtnTextColor(R.color.main_color_1e4eff)
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasNavigationBar(false)
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asCustom(dialog)
                .show()
        } else super.onBackPressed()
    }

    override fun recordError(e: String) {
        toastError("录制出错了")
        // Shows an error toast, then resets the UI, timer and recorder through the plain stop.
        stopRecording()
    }

    override fun recordFinally(file: File?) {
        // With no recorder the duration is 0, so the clip is rejected as too short.
        val duration = cuAudioRecorder?.getRecordFileDuration(file) ?: 0L
        // Exactly 1000 is still too short; for example 1001 is accepted and 800 is rejected.
        if (duration <= 1000) {
            toastError("录制时间太短啦")
            stopRecording()
        } else {
            // A null file is ignored without any toast and without leaving the screen.
            if (file != null) {
                recordFiles.add(file)
                intoPreview(file)
            }
        }
    }
}
