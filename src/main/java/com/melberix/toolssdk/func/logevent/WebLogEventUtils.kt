/*
 * Maps WebView failures and preload outcomes to named tracking events through sendEventMultiple.
 * Each event carries one extra property, and "empty" is substituted when that value is null. Only
 * renderGone and preload also send a ReportManager line.
 */
package com.melberix.toolssdk.func.logevent

/**
 * WebView埋点
 */
object WebLogEventUtils {

    /**
     * 请求超时
     */
    fun timeout(failReason: String?, ctType: String?) {
        // isSuccess is true here, so failReason is not tracked as fail_reason. It is not reported
        // either, because uploadReport defaults to false.
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_nativetojs_timeout",
            true,
            failReason,
            mapOf("ct_type" to (ctType ?: "empty"))
        )
    }

    /**
     * 请求错误
     */
    fun error(failReason: String?, ctType: String?) {
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_nativetojs_error",
            true,
            failReason,
            mapOf("ct_type" to (ctType ?: "empty"))
        )
    }

    /**
     * js调用java异常
     */
    fun exception(failReason: String?, ctType: String?) {
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_js_to_native_exception",
            true,
            failReason,
            mapOf("ct_type" to (ctType ?: "empty"))
        )
    }

    /**
     * 渲染进程崩溃
     */
    fun renderGone(url: String?) {
        // The fixed reason text reaches only the report line, since isSuccess true keeps it out of
        // the tracked event.
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_webview_render_gone",
            true,
            "渲染进程崩溃",
            mapOf("url" to (url ?: "empty")),
            uploadReport = true
        )
    }

    /**
     * webview预加载
     * @param isSuccess 是否成功
     * @param url 当前webview加载的url
     * @param timeDes 当前url预加载的耗时
     */
    fun preload(isSuccess: Boolean, url: String?, timeDes: String?) {
        // timeDes serves as the fail reason, so it is tracked only when isSuccess is false.
        ToolSDKLogEventUtils.sendEventMultiple(
            "ct_sdk_webview_preload",
            isSuccess,
            timeDes,
            mapOf("url" to (url ?: "empty")),
            uploadReport = true
        )
    }
}
