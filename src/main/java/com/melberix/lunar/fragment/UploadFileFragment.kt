/*
 * Shows an optional full-screen preview of the first selected media item, then an upload panel
 * that sends every item in the argument list through UploadFileViewModel. All custom views are
 * stacked inside clContainer; the preview's continue action adds the upload view, which starts or
 * retries the upload depending on network state. Upload results come back through LiveData
 * observers in initData: success posts ReloadFilePunchEvent and closes the screen after a delay,
 * failure switches the panel to its error state. Back presses and the panel's back button go
 * through a confirmation popup whose text and outcome depend on a cancel type (1, 2 or 3).
 */
package com.melberix.lunar.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.graphics.BitmapFactory
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.melberix.cmlog.CMLog
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunar.view.UploadAudioPreviewView
import com.melberix.lunar.view.UploadFileView
import com.melberix.lunar.view.UploadPicturePreviewView
import com.melberix.lunar.view.UploadVideoPreviewView
import com.melberix.lunar.viewmodel.UploadFileViewModel
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.greenrobot.eventbus.EventBus
import java.io.File

class UploadFileFragment : InterceptBackBaseFragment2() {

    /**
     * Media items read from the arguments; only the first one decides the preview kind and whether
     * the item counts as audio.
     */
    private var paths: ArrayList<NewMediaCheckData>? = null
    private var audioPreview: UploadAudioPreviewView? = null
    private var videoPreview: UploadVideoPreviewView? = null
    private var picturePreview: UploadPicturePreviewView? = null
    private var uploadView: UploadFileView? = null
    /**
     * Created on the first successful upload and cleared in onDestroy, so the delayed finish
     * cannot run after the fragment is destroyed.
     */
    private var handler: Handler? = null
    private var clContainer: ConstraintLayout? = null

    /**
     * Scoped to this fragment, so the upload state lasts as long as the fragment does.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(UploadFileViewModel::class.java)
    }

    override fun initView(view: View?) {
        paths = arguments?.getParcelableArrayList(LIST_DATA)
        // A missing flag means no preview, so the upload starts at once.
        val needPreview = arguments?.getBoolean(NEED_PREVIEW) ?: false
        // Without the list there is nothing to upload, so the error is logged, a toast is shown
        // and the screen is left before any view is built.
        if (paths == null) {
            CMLog.createCustomLog()
                .commitLogAndException("UploadFileFragment", "文件获取失败")
            toastError("文件获取失败")
            activity?.onBackPressed()
            return
        }
        clContainer = view?.findViewById(R.id.cl_container)
        // An item type other than 1, 2 or 3, or a null path, adds no view at all.
        if (needPreview) {
            // media type: 1 video, 2 picture, 3 audio
            when (paths?.getOrNull(0)?.type) {
                2 -> {
                    paths?.getOrNull(0)?.path?.run {
                        addPreviewPicture(this)
                    }
                }
                1 -> {
                    paths?.getOrNull(0)?.path?.run {
                        addPreviewVideo(this)
                    }
                }
                3 -> {
                    paths?.getOrNull(0)?.path?.run {
                        // For audio, extras is passed as the duration text, with an empty string
                        // when it is missing.
                        addPreviewAudio(this, paths?.getOrNull(0)?.extras ?: "")
                    }
                }
            }
        } else {
            addUploadView()
        }
    }

    private fun addPreviewPicture(path: String) {
        if (picturePreview == null)
            picturePreview = context?.let { UploadPicturePreviewView(it) }
        picturePreview?.setPreviewPicture(
            File(path),
            {
                // 点击继续
                addUploadView()
                // The picture preview is removed once the upload view is on top.
                clContainer?.removeView(picturePreview)
            },
            {
                // 点击返回
                activity?.onBackPressed()
            }
        )
        addCustomView(picturePreview)
        // Right after the preview is shown, the picture is decoded and written again at quality
        // 100; the toast reports whether saveImage returned a result.
        val bitmap = BitmapFactory.decodeFile(path)

        val saveImage = FileHelper.saveImage(
            MainApplication.context,
            bitmap,
            quality = 100
        )

        if (saveImage != null) {
            toastNormal("图片已保存至相册")
        } else {
            toastError("保存失败")
        }
    }

    private fun addPreviewAudio(path: String, audioTime: String) {
        if (audioPreview == null)
            audioPreview = context?.let { UploadAudioPreviewView(it) }
        audioPreview?.setPreviewAudio(
            audioTime,
            File(path),
            {
                // 点击继续
                addUploadView()
                // The audio preview is paused but stays in the container under the upload view;
                // confirming cancel type 2 later removes only the upload view and resumes it.
                audioPreview?.onPause()
            },
            {
                // 点击重录
                activity?.onBackPressed()
            }
        )
        addCustomView(audioPreview)
    }

    private fun addPreviewVideo(path: String) {
        if (videoPreview == null)
            videoPreview = context?.let { UploadVideoPreviewView(it) }
        videoPreview?.setPreviewVideo(
            File(path),
            {
                // 点击继续
                addUploadView()
                // The video player is released before its view is detached, so playback ends
                // before the view leaves the layout.
                videoPreview?.onRelease()
                clContainer?.removeView(videoPreview)
            },
            {
                // 点击重录
                activity?.onBackPressed()
            }
        )
        addCustomView(videoPreview)
    }

    private fun addUploadView() {
        // Audio items get cancel type 2, which returns to the audio preview instead of leaving the
        // screen.
        val isAudio = paths?.getOrNull(0)?.type == 3
        if (uploadView == null)
            uploadView = context?.let { UploadFileView(it) }
        addCustomView(uploadView)
        uploadView?.setClickCallback(
            {
                // 点击返回
                mViewModel.cancelUpload()
                // The upload is cancelled before the dialog opens; the callback that runs when the
                // dialog is cancelled resumes it with continueUploadFile, or shows a network error
                // if the network is down.
                showCancelDialog(cancelType = if (isAudio) 2 else 1) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        uploadView?.showUploadError(isNetError = true)
                    } else {
                        uploadView?.continueUpload()
                        mViewModel.continueUploadFile(paths)
                    }
                }
            },
            {
                // 重新上传
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    uploadView?.showUploadError(isNetError = true)
                } else {
                    uploadView?.resetUpload()
                    mViewModel.continueUploadFile(paths)
                }
            }
        )
        // The first attempt checks the network before uploadFile starts; with no network the panel
        // shows the error state and waits for the retry button.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            uploadView?.showUploadError(isNetError = true)
        } else {
            uploadView?.resetUpload()
            mViewModel.uploadFile(paths)
        }
    }

    /**
     * Also cancels the running upload, so detaching the panel never leaves a request going.
     */
    internal fun removeUploadView() {
        uploadView?.run {
            removeCustomView(this)
            mViewModel.cancelUpload()
        }
    }

    private fun removeCustomView(view: View?) {
        val viewParent = view?.parent as? ViewGroup
        viewParent?.removeView(view)
    }

    /**
     * Any view added here is first detached from its current parent, because a View can have only
     * one parent and addView would otherwise throw; this lets the cached preview and upload views
     * be added more than once.
     */
    private fun addCustomView(view: View?) {
        val viewParent = view?.parent as? ViewGroup
        viewParent?.removeView(view)
        val layoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view?.run {
            clContainer?.addView(this, layoutParam)
        }
    }

    override fun initData() {
        val isAudio = paths?.getOrNull(0)?.type == 3
        // On true the whole list is announced through EventBus, then the screen closes 500 ms
        // later with no transition animation; on false the panel shows its error, and only
        // non-audio items also get a toast.
        mViewModel.uploadResult.observe(this){
            activity?.runOnUiThread {
                if (it) {
                    EventBus.getDefault().post(ReloadFilePunchEvent(mViewModel.uploadFileList))
                    if (handler == null)
                        handler = Handler(Looper.getMainLooper())
                    handler?.postDelayed(
                        {
                            finish()
                            activity?.overridePendingTransition(0, 0)
                        },
                        500
                    )
                } else {
                    uploadView?.showUploadError()
                    if (!isAudio) {
                        toastError(R.string.sr_upload_error)
                    }
                }
            }
        }

        // Each progress value goes straight to the upload panel.
        mViewModel.uploadProgress.observe(this){
            uploadView?.updateUploadProcess(it)
        }
    }

    /**
     * Keeps preview playback in step with the fragment lifecycle.
     */
    override fun onPause() {
        super.onPause()
        audioPreview?.onPause()
        videoPreview?.onPause()
    }

    override fun onResume() {
        super.onResume()
        audioPreview?.onResume()
        videoPreview?.onResume()
    }

    /**
     * With the upload panel attached, back asks to cancel the upload; with audio and no panel it
     * asks to re-record (type 3); otherwise it falls through to the base handling.
     */
    override fun onBackPressed() {
        val isAudio = paths?.getOrNull(0)?.type == 3
        if (uploadView?.parent != null) {
            showCancelDialog(cancelType = if (isAudio) 2 else 1)
        } else if (isAudio) {
            showCancelDialog(
                cancelType = 3
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * cancelType 1 leaves the screen on confirm, 2 removes the upload panel and resumes the audio
     * preview, and 3 uses re-record wording with a Cancel left button.
     */
    private fun showCancelDialog(
        cancelType: Int = 1,
        onCancelCallback: (() -> Unit)? = null
    ) {
        val context = requireContext()
        val title = "确定取消上传吗?"
        val contentStr = if (cancelType == 3) "确定重新录制吗？" else "取消后需要重新上传"
        val leftBtnStr = if (cancelType == 3) getString(R.string.cancel) else getString(R.string.continue_upload)
        val rightBtnStr = getString(R.string.sure)
        // For type 3 the left button does not dismiss the popup.
        val isLeftClickDismiss = cancelType != 3
        val confirmPopupView = ConfirmPopupView(
            context,
            title,
            contentStr,
            leftBtnStr,
            rightBtnStr,
            false,
            isLeftClickDismiss,
        )
        confirmPopupView.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
            override fun onConfirm(view: BasePopupView) {
                view.dismiss()
                // Only type 2 stays on this screen; types 1 and 3 leave through the base class's
                // onBackPressed, skipping this class's override so the dialog does not open again.
                if (cancelType == 2) {
                    removeUploadView()
                    audioPreview?.onResume()
                } else {
                    super@UploadFileFragment.onBackPressed()
                }
            }

            override fun onCancel(view: BasePopupView) {
                view.dismiss()
                onCancelCallback?.invoke()
            }
        })

        confirmPopupView.leftBtnDrawable(R.drawable.main_shape_solid_e6ecff_r50)
        confirmPopupView.rightBtnDrawable(R.drawable.main_shape_solid_1e4eff_r50)
        confirmPopupView.leftBtnTextColor(R.color.main_color_1e4eff)

        // Back key and outside taps cannot dismiss the popup, so it closes only through its
        // buttons.
        XPopup.Builder(context).let {
            it.dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .asCustom(confirmPopupView)
                .show()
        }
    }

    /**
     * Pending delayed finishes are dropped, the upload is cancelled and both players are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        mViewModel.cancelUpload()
        audioPreview?.onRelease()
        videoPreview?.onRelease()
    }

    override fun contentViewId(): Int = R.layout.fragment_upload_file

    companion object {
        private const val LIST_DATA = "list_data"
        private const val NEED_PREVIEW = "need_preview"
        /**
         * The list and the preview flag travel in the arguments Bundle, which initView reads back
         * under the same keys.
         */
        fun newInstance(paths: ArrayList<NewMediaCheckData>, needPreview: Boolean): UploadFileFragment {
            val fragment = UploadFileFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(LIST_DATA, paths)
            bundle.putBoolean(NEED_PREVIEW, needPreview)
            fragment.arguments = bundle
            return fragment
        }
    }
}
