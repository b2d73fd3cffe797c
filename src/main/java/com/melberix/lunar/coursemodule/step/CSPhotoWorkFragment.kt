/*
 * Hosts a photo-homework course step that shows either a picture-taking view or a comment view,
 * chosen by the submission status in the parser's dynamic link data. Each view is built on first
 * need and added to the root layout to fill it. The views call back into this fragment to preview
 * images, upload, check status, cancel and advance through nextStep, and these calls are passed on
 * to PhotoWorkVM and CatCoinManager. enterTime is reset each time the step comes to the front and
 * is used to time a submission. One AudioPlayer is shared with the preview popup, paused in
 * onPause and released in onDestroy.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions

import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.coursemodule.BaseCourseStepFragment
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.databinding.CsFragmentPhotoWorkBinding
import com.melberix.lunar.pop.FullscreenPreviewImagePopupView
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.PhotoWorkCommentView
import com.melberix.lunar.view.PhotoWorkTakePictureView
import com.melberix.lunar.viewmodel.PhotoWorkVM

/**
 *@Desc: 拍照作业
 *
 */
class CSPhotoWorkFragment : BaseCourseStepFragment() {
    companion object {
    }

    /**
     * Set in onStepShowInFront; uploadPhoto subtracts it from the current time and divides by
     * 1000, so a submit 95,400 ms after entering reports 95 seconds.
     */
    private var enterTime: Long = 0//手动记录进入时间
    private var mBinding: CsFragmentPhotoWorkBinding? = null
    /**
     * Both views stay null until first needed, or if no context is attached when they are built;
     * once set they are reused and never built again.
     */
    private var photoWorkCommentView: PhotoWorkCommentView? = null
    private var photoWorkTakePictureView: PhotoWorkTakePictureView? = null

    private val viewModel: PhotoWorkVM by viewModels()
    val audioPlayer: AudioPlayer by lazy {
        AudioPlayer()
    }
    /**
     * Built lazily on first access and shares audioPlayer with this fragment. If context is null
     * at that moment the lazy value stays null for the fragment's lifetime, and every preview call
     * becomes a no-op.
     */
    private val previewPop: FullscreenPreviewImagePopupView? by lazy {
        context?.let {
            FullscreenPreviewImagePopupView(
                it
            ).apply {
                setAudioPlayer(audioPlayer)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = CsFragmentPhotoWorkBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadResourceSuccess()
    }

    override fun onStepShowInFront() {
        super.onStepShowInFront()
        stepShowInFront()
        enterTime = System.currentTimeMillis()
    }

    /**
     * 初始化逻辑 创造view对象
     */
    private fun initView() {
        // The course data and the photo work detail are placed in the view model before any child
        // view is created, because those views and nextStep read from it.
        viewModel.setCourseDetailData(getParser()?.courseDetailLink, getCurrentStepData())
        viewModel.photoWorkDetail = getParser()?.dynamicLink?.photoWorkDetail


        //根据拍照作业提交作业信息判断要显示的content


        when (getParser()?.dynamicLink?.photoWorkDetail?.status) {
            //待批改和已批改显示评论
            0,
            1 -> {
                // Any other status, including a null detail, only adds the picture-taking view
                // here; it is brought to the front later by onStepShowInFront.
                initCommentView()
                commentViewShowInFront()
            }
            else -> {
                initTakePictureView()
            }

        }

    }

    /**
     * 当前步骤前置显示
     */
    private fun stepShowInFront() {
        /*根据作业状态判断要显示*/
        when (getParser()?.dynamicLink?.photoWorkDetail?.status) {
            // The same status rule as initView, read again from the parser each time the step
            // comes to the front rather than from viewModel.photoWorkDetail.
            0,
            1 -> commentViewShowInFront()
            else -> takePictureViewShowInFront()
        }
        reportStepUnlock(this)
    }

    /**
     * 初始化提交界面
     */
    private fun initTakePictureView() {
        // The null check keeps a second instance from being added to the root;
        // takePictureViewShowInFront repeats the same creation, so either may run first.
        if (photoWorkTakePictureView == null) {
            photoWorkTakePictureView =
                context?.let { PhotoWorkTakePictureView(it, this) }
            mBinding?.clPhotoWorkRoot?.addView(
                photoWorkTakePictureView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * 初始化评论界面
     */
    private fun initCommentView() {
        if (photoWorkCommentView == null) {
            photoWorkCommentView =
                context?.let { PhotoWorkCommentView(context = it, hostFragment = this) }
            mBinding?.clPhotoWorkRoot?.addView(
                photoWorkCommentView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * 放弃拍照作业提交
     */
    fun cancelSubmit() {
        viewModel.cancelSubmit()
    }

    /**
     * 前台显示拍照作业内容视图
     */
    fun takePictureViewShowInFront() {
        // Creating the view here lets this switch work even when initView chose the comment view.
        if (photoWorkTakePictureView == null) {
            photoWorkTakePictureView =
                context?.let { PhotoWorkTakePictureView(it, this) }
            mBinding?.clPhotoWorkRoot?.addView(
                photoWorkTakePictureView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Only one child is visible at a time, so the other view is hidden before showInFront
        // runs.
        photoWorkTakePictureView?.visibility = View.VISIBLE
        photoWorkCommentView?.visibility = View.GONE
        photoWorkTakePictureView?.showInFront()
    }

    /**
     * 前台显示拍照作业评论视图
     */
    fun commentViewShowInFront() {
        if (photoWorkCommentView == null) {
            photoWorkCommentView =
                context?.let { PhotoWorkCommentView(context = it, hostFragment = this) }
            mBinding?.clPhotoWorkRoot?.addView(
                photoWorkCommentView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        photoWorkTakePictureView?.visibility = View.GONE
        photoWorkCommentView?.let {
            it.visibility = View.VISIBLE
            // The teacher's avatar and name come from dynamicCourse and may be null when that data
            // is absent.
            it.showInFront(
                getParser()?.dynamicCourse?.teacherGenderAvatar,
                getParser()?.dynamicCourse?.teacherName
            )
        }
    }

    /**
     * 显示全屏图片预览弹窗
     * @param urLList List<String>
     */
    fun showPreview(urLList: List<String>?, showReTake: Boolean = true, previewIndex: Int = 0, onDismiss: (() -> Unit)? = null) {
        // A null list shows nothing, and onDismiss is then never invoked.
        urLList?.let {
            previewPop?.bindData(it.toMutableList())
            previewPop?.isShowDelete(showReTake)
            previewPop?.setPreviewIndex(previewIndex)
            // The popup can't be closed by an outside tap or by Back, so it closes only from its
            // own controls, and onDismiss runs from the popup's dismiss callback.
            context?.let { context ->
                CvPopup.with(context).config(
                    PopupOptions()
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .hasStatusBar(false)
                        .isViewMode(true)
                        .hasNavigationBar(false)
                        .setOnDismissCallback {
                            onDismiss?.invoke()
                        }
                ).asCustom(previewPop)
                    .show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }

    /**
     * 增加或刷新猫币并 跳转下一页
     * @param toastString String?
     */
    fun nextStep(toastString: String? = null) {
        context?.let {
            // Requests coins under the "photoWorkUpload" key for the current course, using 0 when
            // no course id exists. Advancing waits for this callback.
            CatCoinManager.getInstance()
                .requestCatCoin(
                    it,
                    "photoWorkUpload",
                    getParser()?.staticCourse?.courseId ?: 0L,
                    callback = {
                        if (CatCoinManager.cacheCatCoin == 0){
                            // The toast shows only when the cached coin count is 0, the message is
                            // non-empty and this is not the last step. In every case the detail's
                            // coin count is updated and then the step advances.
                            if (!toastString.isNullOrEmpty()&&!isLastStep()) {
                                toastNormal(toastString)
                            }
                        }
                        notifyCatCoinCount()
                        goNextStep()
                    }
                )
        } ?: run {
            // With no context, no coin request is made, and the toast is shown even on the last
            // step.
            if (!toastString.isNullOrEmpty()) {
                toastNormal(toastString)
            }
            goNextStep()
        }

    }

    /** 猫币数为空或为0时用缓存的猫币数更新 */
    private fun notifyCatCoinCount() {
        // A null or 0 coin count is replaced by the cached count; for example 0 with a cache of 5
        // becomes 5, while an existing 3 is kept.
        if (viewModel.photoWorkDetail?.miaoCoinNum == null ||
            viewModel.photoWorkDetail?.miaoCoinNum == 0
        ) {
            viewModel.photoWorkDetail?.miaoCoinNum = CatCoinManager.cacheCatCoin
        }
    }

    fun getPhotoWorkDetails() = viewModel.photoWorkDetail

    fun uploadPhoto(
        photoUrls: List<String>,
        uploadFail: () -> Unit,
        continueCallback: (isAnswer: Boolean) -> Unit
    ) {
        // The upload is started first. The click report then sends the photo count and the elapsed
        // seconds, truncated to Int.
        viewModel.uploadPhoto(photoUrls.toMutableList(), uploadFail, continueCallback)
        val time = (System.currentTimeMillis() - enterTime) / 1000

        /**
         * 拍照作业提交按钮被点击
         */
        SensorsCustomReport.reportSubmitBottonClick(
            getReportParams(),
            photoUrls.size,
            time.toInt()
        )
    }

    fun checkPhotoStatus(
        checkFail: () -> Unit,
        continueCallback: (isAnswer: Boolean) -> Unit
    ) {

        // Passed straight to the view model, which decides which callback fires.
        viewModel.checkPhotoStatus(checkFail, continueCallback)
    }

    override fun onDestroy() {
        // The child views are detached from the root before the popup is destroyed and the audio
        // player is released.
        mBinding?.clPhotoWorkRoot?.removeView(photoWorkCommentView)
        mBinding?.clPhotoWorkRoot?.removeView(photoWorkTakePictureView)
        previewPop?.destroy()
        audioPlayer.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picture-taking view receives activity results; the comment view does not.
        photoWorkTakePictureView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun handNextBtnSelf(): Boolean {
        return true
    }

    override fun handPreBtnSelf(): Boolean {
        return true
    }

    /**
     * 不需要退出按钮
     * @return Boolean
     */
    override fun isNeedQuitBtn(): Boolean {
        // No quit button is shown on this step.
        return false
    }

    override fun isReloadEnable(): Boolean {
        return false
    }
}
