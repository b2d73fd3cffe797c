/*
 * Previews a recorded video file with upload, close and record-again actions, and plays it in a
 * player that has custom controls. setPreviewVideo wires the buttons first and only then checks
 * the file. If the file is missing, it shows an error toast and reports false. Otherwise it builds
 * a controller from an error view, a control view and a gesture view, sets the file URI and starts
 * playback 500 ms later on the main looper. Upload is allowed only once the control view reports
 * at least 5 seconds. The host must forward onResume, onPause and onRelease to this view.
 */
package com.melberix.lunar.view

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.PreviewVideoController
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import com.melberix.boxtool.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewUploadVideoPreviewBinding
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlV2View
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlView
import com.melberix.lunar.util.toastError
import java.io.File

class UploadVideoPreviewView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
    private var binding: ViewUploadVideoPreviewBinding? = null
    /**
     * Created only in setPreviewVideo after the file check passes, so it stays null for a missing
     * file and upload then shows the short-video toast.
     */
    private var vodControlView: ScreenRecordControlView? = null
    private var handler: Handler? = null

    /**
     * Creates the main-looper handler on first use, so onRelease can clear a handler that was
     * never created.
     */
    private fun requireHandler(): Handler {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        return handler!!
    }

    init {
        binding = ViewUploadVideoPreviewBinding.inflate(LayoutInflater.from(context), this, true)
        this.setBackgroundResource(R.color.black)
    }

    fun setPreviewVideo(file: File?, uploadFileCallback: (File) -> Unit, closeCallback: (Boolean) -> Unit) {
        // Runs before the file check, so close and record-again still respond when the file is
        // missing.
        initView(file, uploadFileCallback, closeCallback)
        if (file == null || !file.exists()) {
            "视频文件不存在".toastError()
            closeCallback.invoke(false)
            return
        }

        binding?.run {
            srPreviewVideo?.apply {
                vodControlView = ScreenRecordControlV2View(this.context).apply {
                    this.isShowBackButton(false)
                    // Shows groupControl while the player controls are visible and hides it
                    // otherwise.
                    setOnControlViewStateCallback {
                        this@UploadVideoPreviewView.binding?.groupControl?.visibility = if (it) View.VISIBLE else View.GONE
                    }
                }
                // Lifts the bottom control bar by dp_88 and makes its background transparent. The
                // cast expects the bar to sit in a FrameLayout.
                vodControlView?.findViewById<ConstraintLayout>(com.melberix.lunarb2c.R.id.cmplayer_bottom_container)?.apply {
                    val bottomLayoutParams = this.layoutParams as FrameLayout.LayoutParams
                    bottomLayoutParams.setMargins(0, 0, 0, this@apply.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_88).toInt())
                    this.layoutParams = bottomLayoutParams
                    background.alpha = 0
                }

                val controlV = PreviewVideoController(context).apply {
                    addControlComponent(ErrorView(this.context).apply {
                        this.isShowBackButton(false)
                        this.setMassage("播放异常，请刷新后重试")
                    }, vodControlView, GestureView(this.context))
                    setCanChangePosition(true)
                }
                this.apply {
                    setVideoController(controlV)
                    setScreenScaleType(0)
                    setUrl(Uri.fromFile(file).toString())
                    // The delayed start stays pending on the handler until it runs or onRelease
                    // removes it.
                    requireHandler().postDelayed({
                        start()
                    }, 500)
                }
            }
        }
    }

    private fun initView(videoFile: File?, uploadFileCallback: (File) -> Unit, closeCallback: (Boolean) -> Unit) {
        binding?.run {
            srPreviewUpload.click {
                // The duration is read when the user clicks. For example, 4 seconds falls through
                // to the toast, while 5 seconds uploads the file.
                if (vodControlView != null && vodControlView!!.videoMaxDurationSecond >= 5) {
                    videoFile?.let { uploadFileCallback(it) }
                    return@click
                }
                "视频少于5秒，无法上传".toastError()
            }
            ivClose.click {
                closeCallback.invoke(true)
            }
            tvRecordAgain.click {
                closeCallback.invoke(true)
            }

        }
    }

    fun onResume() {
        binding?.srPreviewVideo?.resume()
    }

    fun onPause() {
        binding?.srPreviewVideo?.pause()
    }

    /**
     * Removes the pending start first, so start cannot run on a player that has already been
     * released.
     */
    fun onRelease() {
        handler?.removeCallbacksAndMessages(null)
        binding?.srPreviewVideo?.release()
    }
}
