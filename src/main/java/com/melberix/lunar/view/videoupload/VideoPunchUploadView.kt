/*
 * Shows a video upload's progress, failure and cancel dialogs on top of the base upload view, and
 * reports the outcome through callbacks set by the caller. An IUploadHandle does the transfer, and
 * its listener posts each event onto the main thread before it changes state or the UI.
 * startUpload begins a fresh attempt, and retryUpload starts further attempts after failures.
 * showFailureView uses retryCount to choose between offering another retry and pointing the user
 * to a teacher. The listener is registered again on attach and removed on detach, and pending
 * main-thread posts are dropped on detach.
 */
package com.melberix.lunar.view.videoupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import com.melberix.lunar.view.videoupload.interact.IRecordPunchUpload
import com.melberix.lunar.view.videoupload.interact.IUploadHandle
import java.io.File

/**
 * 视频打卡上传区域视图
 *
 * 上传过程展示（state == UPLOADING）
 * 上传失败展示（state == UPLOAD_FAIL）
 *
 * 使用方式：
 * 将 uploadHandle（视频上传对象）传入该视图
 * 使用 startUpload 函数开始上传，正确返回后走 onUploadSuccess 方法
 *
 * @Description 视频打卡上传区域视图
 */
class VideoPunchUploadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : BaseVideoPunchUploadView(context, attrs) {

    companion object {
    }

    /**
     * Counts retries since the last startUpload: start, then three failed retries, leaves it at 3,
     * so the fourth failure shows the contact-teacher dialog.
     */
    var retryCount = 0
    // 对应IRecordPunchUpload
    private var uploadHandle: IUploadHandle? = null
    private var onUploadSuccess: ((finalFileName: String, costTime: Int) -> Unit)? = null  // fileName, cost time
    private var onCancel: (() -> Unit)? = null
    private var onContactTeacher: ((content: String) -> Unit)? = null // 联系老师
    private var onJumpToNextLink: (() -> Unit)? = null // 跳到下个环节
    var uploadStartTime = 0L
    var state: State = State.IDLE
    /**
     * Upload callbacks arrive through this handler so state changes and view updates run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    var currentFile: File? = null // 当前上传文件
    // 是否还有下个环节
    private var hasNextLink: Boolean? = true

    fun setOnCancel(onCancel: () -> Unit) {
        this.onCancel = onCancel
    }

    fun setOnUploadSuccess(onUploadSuccess: (finalFileName: String, costTime: Int) -> Unit) {
        this.onUploadSuccess = onUploadSuccess
    }

    fun setHasNextLink(hasNextLink: Boolean) {
        this.hasNextLink = hasNextLink
    }

    fun setOnJumpToNextLink(onJumpToNextLink: () -> Unit) {
        this.onJumpToNextLink = onJumpToNextLink
    }

    fun setOnContactTeacher(onContactTeacher: (content: String) -> Unit) {
        this.onContactTeacher = onContactTeacher
    }

    /**
     * Registers the listener right away, so events from this handle reach the view even before it
     * is attached.
     */
    fun setUploadHandle(uploadHandle: IUploadHandle) {
        this.uploadHandle = uploadHandle
        setupUploadListener()
    }

    fun setupUploadListener() {
        uploadHandle?.setOnUploadListener(object : IRecordPunchUpload{
            override fun uploadVideoProgressChange(progress: Int) {
                mainHandler.post {
                    updateUploadProcess(progress)
                }
            }

            override fun uploadVideoSuccess(finalFileName: String) {
                mainHandler.post {
                    state = State.UPLOAD_SUCCESS
                    // Whole seconds since the current attempt began, truncated: 12500 ms elapsed
                    // gives 12. A retry resets the start time, so only the last attempt is
                    // measured.
                    val costTime = ((SystemClock.elapsedRealtime() - uploadStartTime)/1000).toInt()
                    onUploadSuccess?.invoke(finalFileName, costTime)
                }
            }

            override fun uploadVideoFailure() {
                mainHandler.post {
                    state = State.UPLOAD_FAIL
                    // 显示错误提示
                    showFailureView()
                }
            }

            override fun uploadSpeedChange(speed: Long) {
                mainHandler.post {
                    updateSpeed(speed)
                }
            }

            // The uploading flag is ignored here; state is driven only by the success and failure
            // callbacks.
            override fun isVideoUploading(uploading: Boolean) {
                // 不处理
            }
        })
    }

    init {
        switchToUploadingView()

    }

    /**
     * Cancels first and then asks the user. "继续上传" goes through startUpload, which starts over
     * with retryCount reset to 0.
     */
    override fun onCancelButtonClick() {
        cancelUpload()
        showErrorView(ErrorViewConfig(
            titleVisible = true,
            title = "暂未上传成功，确定放弃吗？",
            message = "放弃后将不上传本文件",
            primaryText = "放弃上传",
            secondaryText = "继续上传",
            onPrimaryClick = {
                cancelUpload()
                onCancel?.invoke()
            },
            onSecondaryClick = {
                currentFile?.let {
                    startUpload(it)
                }
            }
        ))
    }
    fun showFailureView(){
        if (retryCount>=3){// 已经尝试了三次了让联系老师
            // The contact-teacher button shows only when hasNextLink is not true, whether false or
            // null.
            showErrorView(
                ErrorViewConfig(
                    message = "上传失败，请联系班主任老师",
                    secondaryVisible = hasNextLink!=true,
                    primaryText = "继续学习",
                    secondaryText = "联系老师",
                    onPrimaryClick = {
                        onJumpToNextLink?.invoke()
                    },
                    onSecondaryClick = {
                        onContactTeacher?.invoke("")
                    }
                ))
        }else{
            showErrorView(
                ErrorViewConfig(
                    message = "上传失败，请重新上传",
                    primaryText = "放弃上传",
                    secondaryText = "重新上传",
                    onPrimaryClick = {
                        onCancel?.invoke()
                    },
                    onSecondaryClick = {
                        currentFile?.let {
                            retryUpload(it)
                        }
                    }
                ))
        }

    }

    /**
     * Does nothing if an upload is already running or the file is missing. In both cases no state
     * changes and no callback fires.
     */
    fun startUpload(file: File) {
        if (state == State.UPLOADING) return
        // 确保文件存在
        if (!file.exists()) {
            return
        }

        currentFile = file
        // A new upload starts with a fresh retry budget.
        retryCount = 0
        state = State.UPLOADING
        uploadStartTime = SystemClock.elapsedRealtime()
        switchToUploadingView()

        uploadHandle?.uploadFile(file)
    }

    /**
     * Unlike startUpload, this skips the running-state and file-existence checks and adds one to
     * retryCount.
     */
    fun retryUpload(file: File) {
        retryCount++
        state = State.UPLOADING
        uploadStartTime = SystemClock.elapsedRealtime()
        switchToUploadingView()
        uploadHandle?.uploadFile(file)
    }

    /**
     * Acts only while uploading with a known file. The task is cancelled by the file's absolute
     * path.
     */
    fun cancelUpload() {
        if (state != State.UPLOADING) return
        currentFile?.let {
            uploadHandle?.cancelTask(it.absolutePath)
            state = State.IDLE
        }
    }

    /**
     * Registers the listener again, since detaching removed it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupUploadListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        uploadHandle?.removeListener()
        // Drops queued progress and result posts so they do not reach a detached view.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
