/*
 * Drives a three-panel app-update dialog built on UpdatePageUiHandlerHelper: an update notice, a
 * download-progress panel and an install prompt, with showContainer keeping exactly one of them
 * visible. initView looks up the panels and wires the buttons inside each. onShowUpdateUi fills
 * the notice panel, doStartDownload switches to the progress panel and starts the download, and
 * downloadSuccess switches to the install panel. Cancel, close and background buttons call
 * cancelUpdate or downloadBackground, then releaseSelf to drop view references, and set an
 * external dialog status to 3.
 */
package com.melberix.lunar.sdk.update

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.melberix.cmappupdate.helper.UpdatePageUiHandlerHelper
import com.melberix.cmappupdate.model.custom.UpdateInfoModel
import com.melberix.lunar.util.DialogStatusHelper
import com.melberix.lunarb2c.R

/**
 * Views are held in nullable fields and always accessed with safe calls, so after releaseSelf
 * later UI callbacks change nothing.
 */
class LocalUpdatePageUiHandlerHelper : UpdatePageUiHandlerHelper() {

    private var tv_title: TextView? = null
    private var tv_desc: TextView? = null
    private var tv_cancel: TextView? = null
    private var iv_close: ImageView? = null
    private var tv_update: TextView? = null

    private var notice_container: ConstraintLayout? = null //提示更新的容器
    private var download_container: ConstraintLayout? = null //下载的容器
    private var install_container: ConstraintLayout? = null //安装提示的容器


    /**
     * 下载的进度条
     */
    private var pbProgress: ProgressBar? = null

    /**
     * 已下载xxx%
     */
    private var tv_download_progress: TextView? = null

    private var tv_download_cancel: TextView? = null//右上角取消

    private var tv_download_background: TextView? = null//后台更新

    private var iv_install_close: ImageView? = null //右上角关闭安装提示

    private var tv_install_cancel: TextView? = null //取消安装

    private var tv_install: TextView? = null //马上安装

    /**
     * Set on the first doStartDownload; releaseSelf does not reset it.
     */
    private var isObtainOriginX = false //是否有记录对应X

    /**
     * Until this runs, every view field is null and all UI updates are no-ops.
     */
    override fun initView() {
        notice_container = findViewById(R.id.notice_container)
        download_container = findViewById(R.id.download_container)
        install_container = findViewById(R.id.install_container)
        handlerNoticeContainer()
        handlerDownloadContainer()
        handlerInstallContainer()
    }

    /**
     * runCatching swallows any exception from the view updates. For example, versionName 2.1.0
     * gives the title 发现新版本v2.1.0.
     */
    override fun onShowUpdateUi(data: UpdateInfoModel, extraMap: Map<String, String>?) {
        runCatching {
            showContainer(value = 1)
            tv_title?.text = "发现新版本v${data.versionName}"
            tv_desc?.text = data.updateDesc
            //设置Textview可上下滚动
            tv_desc?.movementMethod=  ScrollingMovementMethod.getInstance()
            // Both branches set every cancel, close and background control, so a reused instance
            // keeps no stale visibility; under forceUpdate only the update and install buttons
            // remain.
            if (data.forceUpdate) {
                //是否隐藏取消和关闭按钮
                tv_cancel?.visibility = View.GONE
                iv_close?.visibility = View.GONE
                tv_install_cancel?.visibility = View.GONE
                iv_install_close?.visibility = View.GONE
                tv_download_cancel?.visibility = View.GONE
                tv_download_background?.visibility = View.GONE
            }else{
                tv_cancel?.visibility = View.VISIBLE
                iv_close?.visibility = View.VISIBLE
                tv_install_cancel?.visibility = View.VISIBLE
                iv_install_close?.visibility = View.VISIBLE
                tv_download_cancel?.visibility = View.VISIBLE
                tv_download_background?.visibility = View.VISIBLE
            }
        }

    }

    override fun downloadSuccess() {
        runCatching {
            showContainer(value = 3)
        }
    }

    override fun immediatelyDownloadFile() {
        //这里可以自行处理，如果立即更新就直接跳转到下载页面
        doStartDownload()
    }

    /**
     * The value goes to the bar and into percent text (45 gives 已下载45%); downloadSpeed is not
     * shown.
     */
    override fun onProgressChange(progress: Int, downloadSpeed: String) {
        pbProgress?.progress = progress
        tv_download_progress?.text = "已下载${progress}%"
    }

    //处理点击状态栏通知
    override fun clickNotification() {
        // doStartDownload resets the bar to 0, so the current progress is applied right after to
        // restore what was already downloaded.
        doStartDownload()
        onProgressChange(getCurrentProgress(), "")
    }

    /**
     * The context argument is unused; ToastUtils shows the message.
     */
    override fun showToast(msg: String, context: Context) {
        //可以使用上下文切换到主线程，然后再处理toast
        ToastUtils.showShort(msg)
    }

    private fun handlerInstallContainer() {
        iv_install_close = findViewById(R.id.iv_install_close)
        tv_install_cancel = findViewById(R.id.tv_install_cancel)
        tv_install = findViewById(R.id.tv_install)
        iv_install_close?.setOnClickListener {
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
            cancelUpdate()
            releaseSelf()
        }
        tv_install_cancel?.setOnClickListener {
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
            cancelUpdate()
            releaseSelf()
        }
        // If installApp throws, cancelUpdate(false) is skipped, but releaseSelf still runs because
        // it sits outside runCatching; this path leaves the dialog status unchanged.
        tv_install?.setOnClickListener {
            runCatching {
                installApp()
                cancelUpdate(false)
            }
            releaseSelf()
        }


    }

    private fun handlerDownloadContainer() {
        pbProgress = findViewById(R.id.pbProgress)
        tv_download_progress = findViewById(R.id.tv_download_progress)
        tv_download_cancel = findViewById(R.id.tv_download_cancel)
        tv_download_background = findViewById(R.id.tv_download_background)
        tv_download_cancel?.setOnClickListener {
            cancelUpdate()
            releaseSelf()
            //这里重置外部对话框状态
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
        }

        tv_download_background?.setOnClickListener {
            //后台更新
            downloadBackground()
            // Once released, later onProgressChange calls find null views and update nothing.
            releaseSelf()
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
        }
    }


    // 1: 提示更新, 2: 下载中, 3: 安装提示
    private fun showContainer(value: Int) {
        when (value) {
            1 -> {
                notice_container?.visibility = View.VISIBLE
                download_container?.visibility = View.INVISIBLE
                install_container?.visibility = View.INVISIBLE
            }
            2 -> {
                download_container?.visibility = View.VISIBLE
                notice_container?.visibility = View.INVISIBLE
                install_container?.visibility = View.INVISIBLE
            }
            3 -> {
                install_container?.visibility = View.VISIBLE
                notice_container?.visibility = View.INVISIBLE
                download_container?.visibility = View.INVISIBLE
            }
        }
    }


    private fun handlerNoticeContainer() {
        tv_title = findViewById(R.id.tv_title)
        tv_desc = findViewById(R.id.tv_desc)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_update = findViewById(R.id.tv_update)
        iv_close = findViewById(R.id.iv_close)
        // Unlike cancel and close, this neither cancels nor releases; it moves to the progress
        // panel.
        tv_update?.setOnClickListener {
            doStartDownload()
        }
        tv_cancel?.setOnClickListener {
            cancelUpdate()
            releaseSelf()
            //这里重置外部对话框状态
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
        }

        iv_close?.setOnClickListener {
            //右上角关闭
            cancelUpdate()
            releaseSelf()
            DialogStatusHelper.setDownloadRouterDialogStatus(3)
        }
    }

    private fun doStartDownload() {
        // The panel switch and progress reset are guarded, but startDownload sits outside
        // runCatching, so a UI failure here does not prevent the download from starting.
        runCatching {
            showContainer(value = 2)
            //第一次触发下载时做标记
            if (!isObtainOriginX) {
                isObtainOriginX = true
            }
            onProgressChange(0, "")
        }
        //建议使用你自己项目的全局协程去开始下载，更安全更合理
        startDownload()
    }

    /**
     * Clears every view reference but not isObtainOriginX; handlers that run after this do nothing
     * until initView fills the fields again.
     */
    fun releaseSelf() {
        this.tv_title = null
        this.tv_desc = null
        this.tv_cancel = null
        this.iv_close = null
        this.tv_update = null


        this.notice_container = null //提示更新的容器
        this.download_container = null //下载的容器
        this.install_container = null //安装提示的容器


        /**
         * 下载的进度条
         */
        this.pbProgress = null

        /**
         * 已下载xxx%
         */
        this.tv_download_progress = null




        this.tv_download_cancel = null//右上角取消

        this.tv_download_background = null//后台更新

        this.iv_install_close = null //右上角关闭安装提示

        this.tv_install_cancel = null //取消安装

        this.tv_install = null//马上安装
    }
}
