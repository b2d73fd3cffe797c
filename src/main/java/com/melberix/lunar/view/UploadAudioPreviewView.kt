/*
 * Shows a full-screen player preview of a recorded file and lets the user upload it, close it or
 * record again. setPreviewAudio first calls initView, which wires the buttons and creates the
 * BgView. If the file exists, it then builds a PreviewVideoController from a
 * ScreenRecordControlV2View, an ErrorView, a GestureView and that BgView, points srPreviewVideo at
 * the file URI, and starts playback 500 ms later on a main-looper handler. The host must forward
 * onResume and onPause, and call onRelease to drop the pending start and release the player.
 */
package com.melberix.lunar.view

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.melberix.mediaplayer.ui.PreviewVideoController
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.padding
import com.melberix.lunar.databinding.ViewUploadAduioPreviewBinding
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordControlV2View
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import java.io.File

class UploadAudioPreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated once in init and never cleared, so the null checks on it only matter for the Kotlin
     * types.
     */
    private var binding: ViewUploadAduioPreviewBinding? = null
    private var bgView: BgView? = null
    /**
     * Assigned only when the previewed file exists; while it is null the upload button shows an
     * error toast instead of uploading.
     */
    private var vodControlView: ScreenRecordControlV2View? = null
    /**
     * Created on first use by requireHandler and used only for the delayed start; onRelease clears
     * its pending messages.
     */
    private var handler: Handler? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewUploadAduioPreviewBinding.inflate(layoutInflater, this, true)
        setBackgroundResource(com.melberix.boxtool.R.color.black)
    }

    fun setPreviewAudio(backgroundUrl: String, file: File?, uploadFileCallback:(file: File)->Unit,closeCallback:(isDelete:Boolean)->Unit){
        // Must run before the player setup below, because it creates the BgView that is later
        // added to the controller.
        initView(backgroundUrl,file,{
            uploadFileCallback(it)
        },{
            closeCallback(it)
        })
        // For a null or missing file no player is built, so vodControlView stays null.
        if (file != null && file.exists()) {
            binding?.srPreviewVideo?.let {vodPlayerView ->
                val vodControlView = ScreenRecordControlV2View(vodPlayerView.context)
                vodControlView.isShowBackButton(false)
                // Ties the overlay group to the player controls, so the buttons show and hide
                // together with them.
                vodControlView.setOnControlViewStateCallback {isShow->
                    binding?.groupControl?.isVisible = isShow
                }
                this.vodControlView = vodControlView
                val controlBottomContainerLayout =
                    vodControlView.findViewById<ConstraintLayout?>(R.id.cmplayer_bottom_container)
                // If the control layout has no view with this id, the bottom container keeps its
                // default size.
                if (controlBottomContainerLayout != null) {
                    // The cast requires the container's parent to be a FrameLayout; any other
                    // parent would throw here.
                    val layoutParams =
                        controlBottomContainerLayout.layoutParams as FrameLayout.LayoutParams
                    // Dimension values are truncated to whole pixels by toInt().
                    layoutParams.height =
                        vodPlayerView.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_174)
                            .toInt()
                    controlBottomContainerLayout.layoutParams = layoutParams
                    controlBottomContainerLayout.padding(
                        0, 0, 0,
                        vodPlayerView.resources.getDimension(
                            cn.melberix.cv.imview.R.dimen.dp_88
                        ).toInt()
                    )
                }
                val videoController = PreviewVideoController(vodPlayerView.context).apply {
                    addControlComponent(
                        ErrorView(context).apply {
                            isShowBackButton(false)
                            setMassage("播放异常，请刷新后重试")
                        },
                        vodControlView,
                        GestureView(context)
                    )
                }
                videoController.addControlComponent()
                videoController.addControlComponent(bgView)
                videoController.setCanChangePosition(true)
                vodPlayerView.setVideoController(videoController)
                vodPlayerView.setScreenScaleType(0)
                // Uri.fromFile yields a file-scheme URI string for the local recording.
                vodPlayerView.setUrl(Uri.fromFile(file).toString())
                // The start runs 500 ms later on the main thread; onRelease removes it so a
                // released player is not started afterwards.
                requireHandler().postDelayed({
                    vodPlayerView.start()
                },500)
            }
        } else {
            toastError("音频文件不存在")
            closeCallback(false)
        }
    }

    /**
     * Creates the main-looper handler once and reuses it on later calls.
     */
    private fun requireHandler(): Handler {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        return handler!!
    }

    private fun initView(backgroundUrl: String,file: File?,
                         uploadFileCallback:(file: File)->Unit,closeCallback:(isDelete:Boolean)->Unit
    ){
        binding?.apply {
            val preView = BgView(context)
            preView.load(backgroundUrl)
            bgView = preView
            srPreviewUpload.click{
                val controlView = vodControlView
                // vodControlView is null when setPreviewAudio found no file, so the upload is
                // refused.
                if (controlView == null) {
                    toastError("录制时间太短啦")
                    return@click
                }
                // The duration is truncated to Int, so 1.9 s becomes 1 and is rejected, while 2.0
                // s is uploaded; a null duration returns silently without a toast.
                if ((controlView.getVideoMaxDurationSecondV2()?.toInt() ?: return@click) <= 1) {
                    toastError("录制时间太短啦")
                } else {
                    // A null file makes the click do nothing even when the duration check passes.
                    file?.let {
                        uploadFileCallback(it)
                    }
                }
            }
            // Close and record-again both report isDelete = true; only the missing-file path
            // reports false.
            ivClose.click{
                closeCallback(true)
            }
            tvRecordAgain.click{
                closeCallback(true)
            }
        }
    }

    fun onResume() {
        binding?.srPreviewVideo?.resume()
    }

    fun onPause() {
        binding?.srPreviewVideo?.pause()
    }

    fun onRelease(){
        handler?.removeCallbacksAndMessages(null)
        binding?.srPreviewVideo?.release()
    }
}
