/*
 * Plays back a recorded screen video file passed in the launch intent, and lets the user upload it
 * or leave after confirming. The intent extras set by start() supply the file and an entry
 * timestamp. initData builds the player, then wires up the clicks and the LiveData observers.
 * Uploads go through ScreenRecordViewModel, whose isVideoUploading, videoUploadProgress and
 * videoResultUrl drive the loading overlay, its progress bar and the final outcome. A non-empty
 * result URL is broadcast on EventBus and closes the screen, while an empty one means failure and
 * brings back the preview.
 */
package com.melberix.lunar.activity.screenrecord

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.lifecycle.ViewModelProvider

import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView

import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ScreenRecordActivityBinding
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlV2View
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import java.io.File

import org.greenrobot.eventbus.EventBus

class ScreenRecordPreviewActivity : BaseActivity<ScreenRecordActivityBinding, ScreenRecordViewModel>() {

    /**
     * Set from the intent in initData. If the extra was missing it stays null, and the upload
     * click then sends only its analytics event.
     */
    private var file: File? = null

    private val mErrorView by lazy {
        ErrorView(this).also {
            it.isShowBackButton(false)
        }
    }

    /**
     * Control component added to the player; it also supplies the video length read when uploading
     * and when reporting the upload result.
     */
    private val mVodControlView by lazy {
        ScreenRecordControlV2View(this).also {
            it.isShowBackButton(false)
        }
    }

    private val mGestureView by lazy {
        GestureView(this)
    }

    /**
     * NewInstanceFactory builds the ViewModel through its no-argument constructor, and the
     * provider keeps one instance for this activity, so the observers in observeState and the
     * upload calls share it.
     */
    override fun createViewModel(): ScreenRecordViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScreenRecordViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.srPreviewVideo.pause()
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.srPreviewVideo.resume()
    }

    /**
     * Back never leaves directly: it shows a confirm dialog, and only that dialog's confirm action
     * runs the default back handling. The close button also comes through here.
     */
    override fun onBackPressed() {
        val confirmPopupView = ConfirmPopupView(
            this,
            string(R.string.confirm_no_upload_video),
            string(R.string.confirm_no_upload_video_content),
            string(R.string.continue_upload),
            string(R.string.sr_quit)
        )
        confirmPopupView.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
            override fun onConfirm(view: BasePopupView) {
                // The qualified super call runs the activity's default back behaviour, bypassing
                // this override so the dialog is not shown again.
                super@ScreenRecordPreviewActivity.onBackPressed()
                view.dismiss()
            }

            override fun onCancel(view: BasePopupView) {
                view.dismiss()
            }
        })

        // Back presses and outside taps are disabled, so the dialog closes only through its
        // confirm or cancel actions.
        XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .asCustom(confirmPopupView).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDataBinding.srPreviewVideo.release()
    }

    override fun contentViewId(): Int {
        return R.layout.screen_record_activity
    }

    override fun initData() {
        ImmersionBar.with(this).apply {
            hideStatusBar()
        }.init()
        // A missing or non-File extra makes the cast throw, and any exception during setup closes
        // the screen through onFailure. A file that no longer exists also closes it, after an
        // error toast.
        runCatching {
            file = intent.getSerializableExtra("previewVideoFile") as File
            file?.let { file ->
                if (file.exists()) {
                    val uri = Uri.fromFile(file)
                    MLog.d("ScreenRecordPreviewActivity", "preview file uri = $uri")
                    mDataBinding.srPreviewVideo.apply {
                        val controller = StandardVideoController(this@ScreenRecordPreviewActivity)
                        controller.addControlComponent(mErrorView, mVodControlView, mGestureView)
                        controller.setCanChangePosition(true)
                        this.setVideoController(controller)
                        setScreenScaleType(0)
                        setUrl(uri.toString())
                        // Playback starts 800 ms after setup, posted on the main looper, rather
                        // than immediately.
                        Handler(Looper.getMainLooper()).postDelayed({
                            start()
                        }, 800)
                    }
                } else {
                    toastError("视频文件不存在")
                    finish()
                }
            }
        }.onFailure {
            finish()
        }
        initListener()
        observeState()
    }

    private fun initListener() {
        // Logs the back-to-recording event, then goes through the same confirm dialog as the back
        // key.
        mDataBinding.srPreviewClose.click {
            CmHelper.sendBackToRecording(this@ScreenRecordPreviewActivity)
            onBackPressed()
        }
        mDataBinding.srPreviewUpload.click {
            val enterTime = this@ScreenRecordPreviewActivity.intent.getLongExtra("enterTime", 0)
            // Seconds spent on this screen, using integer division: entering at 10000 ms and
            // tapping at 22500 ms gives 12. A missing enterTime defaults to 0, so the value
            // becomes the time since boot.
            val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000
            CmHelper.sendPostVideo(this@ScreenRecordPreviewActivity, duration)
            file?.let {
                if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
                    toastError(R.string.check_net_status)
                } else {
                    // Upload needs a known length above 5: a length of 5 is rejected with a toast,
                    // 6 starts the upload, and a null length does nothing at all.
                    mVodControlView.getVideoMaxDurationSecondV2()?.let { duration ->
                        if (duration.toInt() > 5) {
                            mViewModel.uploadVideo(it)
                        } else {
                            toastError("视频太短啦，无法上传")
                        }
                    }
                }
            }
        }
        // Swallow clicks so they don't reach the views behind the loading overlay
        mDataBinding.srloadingWrapBg.click {

        }
        mDataBinding.srLoadingWrap.click {

        }
        // Cancelling in the ViewModel posts isVideoUploading as false, which hides the overlay
        // through the observer in observeState.
        mDataBinding.srLoadingWrap.findViewById<ImageView>(R.id.iv_upload_close)?.setOnClickListener {
            mViewModel.calcelTask()
            toastNormal(R.string.main_video_upload_cancel)
        }
    }

    private fun observeState() {
        // An empty string is how the ViewModel reports failure. The analytics call records success
        // as a non-empty result, together with the video length.
        mViewModel.videoResultUrl.observe(this) {
            runOnUiThread {
                val duration = mVodControlView.videoMaxDurationSecond
                CmHelper.sendUploadRecordSuccess(this, duration, it.isNotEmpty())
                if (it.isNotEmpty()) {
                    // On success, the uploaded URL goes to other screens over EventBus as a
                    // one-item list with type 1, and then this screen closes.
                    val fileList =
                        java.util.ArrayList<NewMediaCheckData>().also { arrayList ->

                            arrayList.add(
                                NewMediaCheckData(
                                    type = 1,
                                    path = it
                                )
                            )
                        }
                    EventBus.getDefault().post(ReloadFilePunchEvent(fileList))
                    finish()
                } else {
                    // On failure, the overlay is hidden here and the error toast appears one
                    // second later.
                    mDataBinding.srloadingWrapBg.visibility = View.GONE
                    mDataBinding.srLoadingWrap.visibility = View.GONE
                    Handler().postDelayed({
                        toastError(R.string.sr_upload_error)
                    }, 1000)
                }
            }
        }

        // While uploading, the overlay is raised above the other views, playback is paused, and
        // the bar is reset to 0 so a new upload does not show an old value.
        mViewModel.isVideoUploading.observe(this) {
            if (it) {
                mDataBinding.srloadingWrapBg.visibility = View.VISIBLE
                mDataBinding.srLoadingWrap.visibility = View.VISIBLE
                mDataBinding.srloadingWrapBg.bringToFront()
                mDataBinding.srLoadingWrap.bringToFront()
                mDataBinding.srPreviewVideo.pause()
                mDataBinding.srLoadingWrap.findViewById<ProgressBar>(R.id.pbProgress).progress = 0
            } else {
                mDataBinding.srloadingWrapBg.visibility = View.GONE
                mDataBinding.srLoadingWrap.visibility = View.GONE
            }
        }

        // Progress values from the upload listener are written straight into the overlay's bar.
        mViewModel.videoUploadProgress.observe(this) {
            val progress = mDataBinding.srLoadingWrap.findViewById<ProgressBar>(R.id.pbProgress)
            progress.progress = it
        }
    }

    companion object {
        /**
         * Launches the preview with the two extras that initData and the upload click read: the
         * file, and the current elapsedRealtime as the entry time.
         */
        fun start(context: Context, file: File) {
            val intent = Intent(context, ScreenRecordPreviewActivity::class.java)
            intent.putExtra("previewVideoFile", file)
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            context.startActivity(intent)
        }
    }
}
