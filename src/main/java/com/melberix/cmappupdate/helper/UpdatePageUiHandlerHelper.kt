/*
 * Drives the update page. CMUpdateActivity calls bindWindow, and subclasses find views in initView
 * and render the data in onShowUpdateUi. This base class runs the package download and sends
 * progress both to the page callbacks and to a notification. On completion it computes the file
 * MD5 through UpdateInfoHelper and checks it on the main thread. It then either tells the open
 * page or starts CMUpdateActivity, and it may launch the installer. closePage clears window and
 * activity, and that is how a download still running later knows the page is gone.
 */
package com.melberix.cmappupdate.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import androidx.annotation.IdRes
import androidx.core.content.FileProvider
import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.model.custom.UpdateInfoModel
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.melberix.cmappupdate.utils.LogUtils
import com.melberix.cmdownload.CMSimpleDownloadHelper
import com.melberix.cmdownload.constant.CMDownloadState
import java.io.File

/**
 * 升级页的UI和事件：子类在 initView 中查找自定义布局里的控件，在各回调里刷新界面；
 * 下载、后台下载、取消、安装由本类完成。
 */
abstract class UpdatePageUiHandlerHelper {
    private var window: Window? = null
    private var activity: Activity? = null
    /**
     * Last percent reported by the progress listener; reset to 0 whenever a download starts.
     */
    private var currentProgress = 0
    /**
     * Non-null only while a download runs: startDownload uses it to avoid starting twice, and
     * releaseDownload clears it.
     */
    private var downloadHelper: CMSimpleDownloadHelper? = null
    private var notificationHelper: NotificationHelper? = null
    /**
     * Moves the MD5 result handling onto the main thread before it touches the UI or starts
     * activities.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * CMUpdateActivity 设置布局后调用：查找控件并展示升级信息
     */
    fun bindWindow(window: Window, activity: Activity) {
        this.window = window
        this.activity = activity
        initView()
        onShowUpdateUi(
            UpdateInfoModel(UpdateInfoHelper.isForceUpdate(), UpdateInfoHelper.getNewVersionName(), UpdateInfoHelper.getUpdateDesc()),
            UpdateInfoHelper.localUpdateInfo
        )
    }

    abstract fun initView()

    internal abstract fun onShowUpdateUi(data: UpdateInfoModel, extraMap: Map<String, String>?)

    /** 安装包已下载好（并校验通过） */
    open fun downloadSuccess() {}

    /** 接口要求打开页面后立即下载 */
    open fun immediatelyDownloadFile() {}

    open fun onProgressChange(progress: Int, downloadSpeed: String) {}

    /** 从下载通知栏点进升级页 */
    open fun clickNotification() {}

    open fun showToast(msg: String, context: Context) {}

    fun <T : View> findViewById(@IdRes id: Int): T? = window?.findViewById(id)

    fun getCurrentProgress(): Int = currentProgress

    /**
     * 下载安装包到 UpdateInfoHelper.localDownloadFilePath，进度同步到页面和通知栏；已在下载时不重复开始
     */
    fun startDownload() {
        // A second call during a download is ignored until completion, error or cancellation
        // clears downloadHelper.
        if (downloadHelper != null) return
        val context = CMAppUpdateHelper.context
        val file = File(UpdateInfoHelper.localDownloadFilePath)
        LogUtils.log("开始下载：${UpdateInfoHelper.getPkgUrl()} -> ${file.path}")
        currentProgress = 0
        notificationHelper = NotificationHelper().apply {
            initNotification(context, UpdateInfoHelper.localUpdateInfo?.get("appName") ?: "", "0%", NOTIFICATION_CHANNEL)
        }
        downloadHelper = CMSimpleDownloadHelper()
            .createTask(UpdateInfoHelper.getPkgUrl(), file.name, file.parentFile)
            .addProgressChangeListener { progress, speed, _, _ ->
                currentProgress = progress
                onProgressChange(progress, speed)
                notificationHelper?.onProgressChange(progress, NOTIFICATION_ID)
            }
            .addStateChangeListener { state -> if (state == CMDownloadState.STATE_TASK_COMPLETE) onDownloadComplete(context, file) }
            .addErrorListener { msg ->
                LogUtils.log("下载失败：$msg")
                // Releasing on error lets a later startDownload begin a fresh task.
                releaseDownload()
                showToast("下载失败，请稍后重试", context)
            }
            .start()
    }

    private fun onDownloadComplete(context: Context, file: File) {
        // Cleared before the MD5 check, so even a failed check leaves the helper ready for a new
        // download.
        releaseDownload()
        UpdateInfoHelper.calcuFileMd5 {
            mainHandler.post {
                // The comparison ignores letter case, so MD5 strings that differ only in case
                // still match.
                if (UpdateInfoHelper.isNeedCheckMd5() && !UpdateInfoHelper.localFileMd5.equals(UpdateInfoHelper.getMd5(), true)) {
                    LogUtils.log("安装包md5校验失败")
                    // Deleting the rejected file forces the next attempt to download it again
                    // instead of reusing it.
                    file.delete()
                    showToast("安装包校验失败，请重新下载", context)
                    return@post
                }
                CMAppUpdateHelper.downloadSuccessCallback?.invoke()
                // activity is null once the page was closed, for example by downloadBackground, so
                // the page is started again with argument 1; otherwise the open page is told
                // directly.
                if (activity == null) CMUpdateActivity.start(context, 1) else downloadSuccess()
                if (UpdateInfoHelper.isImmediatelyInstallApp()) installApp()
            }
        }
    }

    private fun releaseDownload() {
        downloadHelper = null
        notificationHelper?.onDestroy()
        notificationHelper = null
    }

    /**
     * 关闭升级页；cancelDownload 为 true 时同时取消下载
     */
    @JvmOverloads
    fun cancelUpdate(cancelDownload: Boolean = true) {
        // With false only the page closes and the download keeps running, the same as
        // downloadBackground.
        if (cancelDownload) {
            downloadHelper?.cancel()
            releaseDownload()
        }
        closePage()
    }

    /**
     * 关闭升级页，下载在后台继续（进度见通知栏）
     */
    fun downloadBackground() {
        closePage()
    }

    private fun closePage() {
        activity?.finish()
        // Dropping the references releases the finished Activity and tells onDownloadComplete to
        // restart the page.
        activity = null
        window = null
    }

    /**
     * 打开系统安装界面安装已下载的安装包
     */
    fun installApp() {
        val context = CMAppUpdateHelper.context
        val file = File(UpdateInfoHelper.localDownloadFilePath)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".cmappupdate.fileprovider", file)
        } else Uri.fromFile(file)
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "cm_app_update"
        private const val NOTIFICATION_ID = 0x7a01
    }
}
