/*
 * Holds shared SDK state and actions: zip pre-download of course links, an external DNS, AI camera
 * availability, Bluetooth cleanup on leaving a course, and preloading the singleton WebView.
 * instancePreload turns the work arguments into a target and stores the user data. It then builds
 * load params inside a blocking coroutine, records them on the WebView, loads the resulting URL
 * and logs an event. Only one zip download is held at a time, and starting a new one destroys the
 * previous one.
 */
package com.melberix.toolssdk.evolving.manager.compan

import android.content.Context

import com.melberix.toolssdk.app.AppStateMonitor
import com.melberix.toolssdk.evolving.android.loadspeed.prewebview.InstanceWebView
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.evolving.web.callnative.jsobs.CTJsObBluetooth
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.CTCacheFileUtils
import com.melberix.toolssdk.utils.CTKNZipDownload
import com.melberix.toolssdk.utils.ExtLog

import kotlinx.coroutines.runBlocking

import okhttp3.Dns

abstract class CMToolsManagerCompanionBizImpl : CMToolsManagerCompanionBiz{

    /**
     * This is the current zip download; startZipPreDownload and destroyZipPreDownload call
     * onDestroy on the old one before replacing or clearing it.
     */
    private var preDownloadZip: CTKNZipDownload? = null
    var okHttpDns: Dns? = null
        private set
    var aiCameraAvailableListener: ((Int) -> Unit)? = null

    var aiCameraAvailable: Int = 0

    //大部分事都会在app前后台切换时暂停或恢复,这里 仅通知
    fun addAppForegroundListener() {
        AppStateMonitor.addListener(AddAppForegroundListener)
    }

    fun startZipPreDownload(
        context: Context,
        curseUrls: List<String>,
        callback: CTKNZipDownload.DownloadCall,
    ) {
        // An empty list reports success at once, so the caller's completion path still runs
        // without any download.
        if (curseUrls.isEmpty()) {
            callback.onSuccess()
            ExtLog.dKNPreDownload("链接是空的")
            return
        }
        preDownloadZip?.onDestroy()
        preDownloadZip = CTKNZipDownload().apply {
            // Duplicate links are dropped first, so [a, a, b] downloads only a and b.
            execute(context, curseUrls.distinct(), callback)
        }
    }

    fun destroyZipPreDownload() {
        preDownloadZip?.onDestroy()
        preDownloadZip = null
    }

    fun cleanKnFileCache(context: Context) {
        CTCacheFileUtils.cleanKnCache(context)
    }

    fun setExternalOkHttpDns(okHttpDns: Dns?) {
        this.okHttpDns = okHttpDns
        ExtLog.dSDK("设置外部DNS:${okHttpDns}")
    }

    override fun instancePreload(
        context: Context,
        userData: UserData,
        toolType: CMToolType,
        workId: String?,
        workUrl: String?,
        courseUrl: String?,
        isFramework: Boolean,
    ) {
        if (!InstanceWebView.isEnable(toolType)) {
            CTLog.wWorkPreload("预加载未开启:${toolType}")
            return
        }

        CTLog.iWorkPreload("触发单例链接预加载:${toolType}")
        val target = InstanceWebView.workParams2Target(
            workId = workId,
            workUrl = workUrl,
            courseUrl = courseUrl
        )
        CTLog.dWorkPreload("如果壳没加载成功,就是作品预加载,参数:$target,userData:$userData")
        val token = userData.token
        // User data is stored before the token check, so it is kept even when the method returns
        // without loading.
        InstanceWebView.setUserData(userData)
        if (token.isNullOrEmpty()) {
            return
        }
        // This also returns silently if no WebView can be had for this tool type.
        val webView = InstanceWebView.getOrCreateWebView(context, toolType) ?: return
        // runBlocking holds the calling thread until the params are built and the final URL is
        // computed.
        val finalUrl = runBlocking {
            val loadParams = InstanceWebView.createLoadWorkParams(
                toolType = toolType,
                token = token,
                target = target
            ).apply {
                framework = isFramework
                if (toolType == CMToolType.TANYUE_KN) {
                    knDisabledSave = true//kn禁止存档
                }
            }.also {
                webView.lastLoadWorkParams = it
            }

            InstanceWebView.getFinalUrl(loadParams, true)
        }
        webView.loadFinalUrl(finalUrl)
        InstanceWebView.logEvent("ct_sdk_preload_enable", mapOf("toolType" to toolType.type))
    }

    fun notifyCourseState(inCourse:Boolean) {
        CTLog.iBle("是否在课程发生变化:${inCourse}")
        // Only leaving a course clears the flag and disconnects every Bluetooth device; passing
        // true only logs.
        if (!inCourse) {
            CTJsObBluetooth.Companion.isInCourseCompanion = inCourse
           CTJsObBluetooth.Companion.manager.disconnectAll()
        }
    }
}
