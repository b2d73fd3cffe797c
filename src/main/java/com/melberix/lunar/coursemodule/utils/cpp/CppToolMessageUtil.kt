/*
 * Sends a "runnerStage" message to a WoodWebView tool bridge and reports the result through
 * success and failure callbacks. runStage builds the message options, and the private extension
 * passes them to CppPostMessageManager, logging each outcome under the tag "Tart". On failure, it
 * also commits a custom log with the tools SDK version, the web view user agent, the method name
 * and the error.
 */
package com.melberix.lunar.coursemodule.utils.cpp

import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.utils.CppPostMessageManager
import com.melberix.utils.util.CuLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object CppToolMessageUtil {

    private val gson: Gson =
        GsonBuilder()
            .create()

    /**
     * A null web view fails at once with code -1 and posts nothing. The bridge's result string is
     * dropped, because success() takes no arguments.
     */
    fun runStage(
        toolsWebView: WoodWebView?,
        isStageInitialized: Boolean = true,
        success: () -> Unit = {},
        fail: (code: Int, msg: String) -> Unit = { _, _ -> },
    ) {
        if (null == toolsWebView) {
            fail(-1, "toolsWebView is null")
            return
        }

        // The payload key "type" carries the isStageInitialized boolean.
        val options = MessageOptions<Map<String, Any>>(
            "runnerStage",
            hashMapOf(
                "type" to isStageInitialized
            )
        )
        toolsWebView.postNekoAsyncMessageEvent(options, {
            success()
        }, fail)
    }

    private fun <T> WoodWebView.postNekoAsyncMessageEvent(
        options: MessageOptions<T>,
        onSuccess: (String) -> Unit,
        onFail: (code: Int, msg: String) -> Unit
    ) {
        CppPostMessageManager.postNekoAsyncMessageEvent(this, options, { result ->
            CuLog.dTag("Tart", "call ${options.method} success:$result")
            onSuccess.invoke(result)
        }) { code, msg ->
            CuLog.eTag("Tart", "call ${options.method} failed:code:$code,msg:$msg")
            // The caller's fail handler runs before the failure log is built and committed.
            onFail.invoke(code, msg)
            val sdkVersion = CMToolsHelper.getSdkVersion()
            // The user agent string of the current web view is recorded as the kernel version.
            val webViewKernelVersion = getCurrentWebView().settings.userAgentString
            CMLog.createCustomLog()
                .add("toolsSdkVersion", sdkVersion)
                .add("webViewKernelVersion", webViewKernelVersion)
                .add("methodName", options.method)
                .add("code", code.toString())
                .add("msg", msg)
                .commitLogAndException(
                    "Tart", "Tart工具通讯失败"
                )
        }
    }
}
