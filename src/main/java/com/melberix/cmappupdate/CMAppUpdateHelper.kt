/*
 * Process-wide holder for the update SDK's context and AppUpdateConfig. init fills it, and its
 * getters turn null config values into 0 or an empty string.
 */
package com.melberix.cmappupdate

import android.annotation.SuppressLint
import android.content.Context
import com.melberix.cmappupdate.config.AppUpdateConfig
import com.melberix.cmappupdate.helper.UpdatePageUiHandlerHelper
import com.melberix.cmdownload.CMDownloadInitHelper

/**
 * 持有 init 时传入的上下文和配置，供SDK内部各处读取
 */
@SuppressLint("StaticFieldLeak")
object CMAppUpdateHelper {
    /**
     * lateinit, so reading context before init throws; only init can set it.
     */
    lateinit var context: Context
        private set
    /**
     * Starts as an empty config, so the getters read empty values before init instead of failing.
     */
    private var config: AppUpdateConfig = AppUpdateConfig.createEmptyConfig()
    internal var downloadSuccessCallback: (() -> Unit)? = null
        private set

    internal fun init(context: Context, config: AppUpdateConfig) {
        // Keeps the application context rather than the passed one, because this object lives for
        // the whole process; the same context is handed to the download module.
        this.context = context.applicationContext
        this.config = config
        CMDownloadInitHelper.context = this.context
    }

    val isDebug: Boolean get() = config.isDebug()
    val notificationIcon: Int get() = config.getNotificationIcon() ?: 0
    val updateLayoutId: Int get() = config.getUpdateLayoutId() ?: 0
    val updatePageUiHandlerHelper: UpdatePageUiHandlerHelper? get() = config.getUpdatePageUiHandlerHelper()

    fun getPid(): String = config.getPid() ?: ""

    fun getChannel(): String = config.getChannel() ?: ""

    /**
     * 安装包下载（并校验）成功后回调一次
     */
    fun setDownloadSuccessCallback(callback: (() -> Unit)?) {
        downloadSuccessCallback = callback
    }
}
