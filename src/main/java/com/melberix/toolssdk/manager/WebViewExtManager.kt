/*
 * Intercepts native calls from the DWebView bridge and consumes two methods: a preload finish
 * signal and an AI camera availability report. On finish, it sends result 1 to
 * preloadResultCallback, logs the preload, marks success and posts destroy() to the main thread.
 * The camera report is parsed from JSON with Gson and passed to CMToolsManager and its listener.
 * destroy() tears down the preloaded web view and handler, and clears the callback only after
 * success.
 */
package com.melberix.toolssdk.manager

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.model.dsbridge.AiCameraAvailableResponse
import com.melberix.toolssdk.view.preload.PreloadToolsWebView
import com.google.gson.Gson

/**
 * WebView的扩展管理类
 */
@SuppressLint("StaticFieldLeak")
object WebViewExtManager {

    private var preloadUrl: String? = null

    private var handler: Handler? = null
    private var timeoutMilli = 60_000L
    private var timeoutMilliDefault = 60_000L
    private var preloadResultCallback: ((resultCode: Int) -> Unit)? = null

    /**
     * 是否预加载完成
     */
    private var isSuccessful = false

    private var webView: PreloadToolsWebView? = null

    /**
     * Returns true when the call was consumed here. The finish check runs before the camera check.
     */
    @JvmStatic
    fun dWebViewCallIntercept(method: String?, param: String?): Boolean {
        Log.d("DWebView call native", "方法:$method,参数:$param")
        return when {
            isPreloadFinish(method) -> {
                true
            }

            isAiCameraAvailable(method, param) -> {
                true
            }

            else -> false
        }
    }

    /**
     * The method name alone decides consumption, so a null param still returns true. It then skips
     * parsing and notification.
     */
    private fun isAiCameraAvailable(method: String?, param: String?): Boolean {
        if ("application.aiCameraAvailable" == method) {
            param?.let {
                val responseCallback =
                    Gson().fromJson(it, AiCameraAvailableResponse::class.java)
                val aiCameraResult = getAiCameraResult(responseCallback)
                CMToolsManager.setAiCameraAvailable(aiCameraResult)
                CMToolsManager.aiCameraAvailableListener?.invoke(aiCameraResult)
            }
            return true
        }
        return false
    }

    /**
     * 1: 可用, 2: 不可用, -1: 未知
     */
    private fun getAiCameraResult(response: AiCameraAvailableResponse?): Int {
        // For example, data.available true maps to 1 and false maps to 2. A null response, data or
        // available maps to -1.
        return when (response?.data?.available) {
            true -> {
                1
            }
            false -> {
                2
            }
            else -> {
                -1
            }
        }
    }

    private fun isPreloadFinish(method: String?): Boolean {
        return if ("application.finish" == method) {
            // Result code 1 is delivered synchronously on the calling thread, before teardown
            // runs.
            preloadResultCallback?.invoke(1)
            // 回到UI线程
            Handler(Looper.getMainLooper()).post {
                // If this runs on the main thread, the posted destroy runs after isSuccessful is
                // set below. destroy then sees success and drops the callback.
                destroy()
            }
            WebLogEventUtils.preload(true, preloadUrl, null)
            isSuccessful = true
            true
        } else {
            false
        }
    }

    /**
     * 是否预加载成功
     */
    fun preloadSuccess(): Boolean {
        return isSuccessful
    }

    fun destroy() {
        Log.d("预加载", "销毁预加载")
        // Handler callbacks are removed before the handler reference is nulled, so no pending
        // message runs after teardown.
        webView?.destroy()
        handler?.removeCallbacksAndMessages(null)
        // After a failed or unfinished preload, the callback is kept; it is cleared only once
        // preload has succeeded.
        if (null != preloadResultCallback && preloadSuccess()) {
            preloadResultCallback = null
        }
        handler = null
        webView = null
    }

}
