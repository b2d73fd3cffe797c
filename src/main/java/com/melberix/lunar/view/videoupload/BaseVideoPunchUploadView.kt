/*
 * Shows the progress of a video upload inside a FrameLayout by swapping between two inflated
 * layouts: an uploading layout (animation, progress bar, status text, cancel button) and an error
 * layout (message and two buttons). Each switch removes all children and re-inflates, so views
 * from the previous layout are dropped. The progress bar and status text are cached only while the
 * uploading layout is shown, so progress and speed updates do nothing while the error layout is
 * up. Button clicks reach the callbacks given to setClickCallback, and a click does nothing until
 * they are set.
 */
package com.melberix.lunar.view.videoupload

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.melberix.cuupload.utils.TransformSpeedTracker

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.isPadDevice

/**
 * 视频打卡上传View
 */
open class BaseVideoPunchUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The pad check runs once at construction, so the layout variant stays fixed for the life of
     * the view.
     */
    private val uploadingLayoutId: Int = if (isPadDevice(context)) R.layout.base_layout_video_uploading_pad else R.layout.base_layout_video_uploading

    private val errorLayoutId: Int = if (isPadDevice(context)) R.layout.base_layout_video_upload_cancel_pad else R.layout.base_layout_video_upload_cancel

    private var cancelBtnClickCallback: (() -> Unit)? = null
    private var continueUploadCallback: (() -> Unit)? = null

    /**
     * These hold views of the current uploading layout and are null at any other time.
     */
    private var progressBar: ProgressBar? = null
    private var txtProgressMessage: TextView? = null

    /**
     * 设置取消，继续上传的点击事件
     */
    fun setClickCallback(
        cancelCallback: () -> Unit, continueUploadCallback: () -> Unit
    ) {
        // Replacing the callbacks also affects buttons already on screen, because the click
        // handlers read these fields when clicked.
        this.cancelBtnClickCallback = cancelCallback
        this.continueUploadCallback = continueUploadCallback
    }

    /**
     * Both resetting and continuing re-inflate a fresh uploading layout with progress back at 0.
     */
    fun resetUpload(){
        switchToUploadingView()
    }

    fun continueUpload() {
        switchToUploadingView()
    }

    /**
     * 更新进度
     */
    fun updateUploadProcess(process: Int) {
        progressBar?.setProgress(process)
        // Any value of 100 or more sets the done message, but a later updateSpeed call overwrites
        // it.
        if (process >= 100) {
            txtProgressMessage?.text = "上传完成"
        }
    }

    /**
     * 更新上传速度
     */
    fun updateSpeed(speed: Long) {
        val speedStr = TransformSpeedTracker.convertReadableSpeed(speed)
        txtProgressMessage?.text = "$speedStr 文件上传中，请耐心等待"
    }

    /**
     * 上传错误
     */
    fun showUploadError(cancelUpload: Boolean) {
        // The flag only picks the message text. The primary button resumes through the continue
        // callback, and the secondary button gives up through the cancel callback.
        showErrorView(
            ErrorViewConfig(
                message = if (cancelUpload) "网络异常，请检查网络后重试" else "上传失败，请重新上传",
                primaryText = "重新上传",
                secondaryText = "放弃上传",
                onSecondaryClick = { cancelBtnClickCallback?.invoke() },
                onPrimaryClick = { continueUploadCallback?.invoke() }
            )
        )
    }

    fun switchToUploadingView() {
        // The cached references are cleared before the old children are removed, so updates cannot
        // reach views that are no longer attached.
        progressBar = null
        txtProgressMessage = null
        removeAllViews()
        LayoutInflater.from(context)
            .inflate(uploadingLayoutId, this, true)

        findViewById<LottieAnimationView>(com.melberix.live.R.id.lottie_view)?.apply {
            visibility = View.VISIBLE
            playAnimation()
        }

        progressBar = findViewById(R.id.pb_progress)
        progressBar?.progress = 0

        txtProgressMessage = findViewById(R.id.txt_progress_message)
        txtProgressMessage?.text = "文件上传中，请耐心等待"

        // The click goes through the open method so that subclasses can change what cancel does.
        findViewById<CvShapeTextView>(cn.melberix.cv.imview.R.id.btn_cancel)?.setOnClickListener {
            onCancelButtonClick()
        }
    }

    open fun onCancelButtonClick() {
        cancelBtnClickCallback?.invoke()
    }


    fun showErrorView(config: ErrorViewConfig) {
        progressBar = null
        txtProgressMessage = null
        removeAllViews()
        LayoutInflater.from(context).inflate(errorLayoutId, this, true)

        val titleTv = findViewById<TextView>(com.melberix.live.R.id.tv_title)
        val messageTv = findViewById<TextView>(R.id.tv_message)
        val secondaryButton = findViewById<CvShapeTextView>(R.id.tv_secondary_btn)
        val primaryButton = findViewById<CvShapeTextView>(R.id.btn_continue)

        // The title is hidden by default. If the config title is null, the layout's own text is
        // kept.
        titleTv?.visibility = if (config.titleVisible) View.VISIBLE else View.GONE
        config.title?.let {
            titleTv?.text = it
        }
        messageTv?.text = config.message

        if (config.secondaryVisible) {
            secondaryButton?.visibility = View.VISIBLE
            secondaryButton?.text = config.secondaryText
        } else {
            secondaryButton?.visibility = View.GONE
        }

        primaryButton?.text = config.primaryText
        // The red-orange gradient is rebuilt and applied to the primary button each time the error
        // layout is inflated.
        primaryButton?.let { button ->
            button.shapeBuilder?.apply {
                setShapeGradientStartColor(ContextCompat.getColor(context,R.color.color_fa342d))
                setShapeGradientEndColor(ContextCompat.getColor(context,R.color.color_ffae7c))
            }?.into(button)
        }

        secondaryButton?.setOnClickListener {config.onSecondaryClick.invoke()}


        primaryButton?.setOnClickListener {
            config.onPrimaryClick.invoke()
        }
    }

    /**
     * By default the title is hidden and the secondary button is shown. Message, button texts and
     * both click handlers must always be given.
     */
    data class ErrorViewConfig(
        val titleVisible: Boolean = false,
        val title: String? = null,
        val message: String,

        val secondaryVisible: Boolean = true,
        val secondaryText: String,
        val primaryText: String,

        val onSecondaryClick: () -> Unit,
        val onPrimaryClick: () -> Unit
    )

}
