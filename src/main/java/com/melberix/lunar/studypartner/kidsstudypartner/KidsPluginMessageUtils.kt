/*
 * Bridges this app to a rule SDK running inside a ToolsWebView by posting async messages through
 * NekoPostMessageManager. initPlugin sends "load_rule_sdk" with a tool URL, and checkBlock sends
 * "bcm_rule_compare" with a bcm URL and a rule list. Both go through postRokiAsyncMessageEvent,
 * which passes raw JSON results back and logs transport failures. checkBlock adds a 120-second
 * timeout guarded by a flag.
 */
package com.melberix.lunar.studypartner.kidsstudypartner

import com.melberix.cmlog.CMLog
import com.melberix.lunar.assist.bean.RuleListItem
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.studypartner.bean.BlockCheckResult
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.NekoPostResponse
import com.melberix.lunar.studypartner.bean.RokiPostResponse
import com.melberix.lunar.studypartner.bean.isSuccess
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.utils.NekoPostMessageManager
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 学伴交互工具类
 */
object KidsPluginMessageUtils {
    /**
     * Shared parser, used only by initPlugin; checkBlock builds its own Gson.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * 加载学伴规则 SDK
     */
    fun initPlugin(
        toolsWebView: ToolsWebView,
        toolUrl: String,
        success: () -> Unit,
        fail: (msg: String) -> Unit
    ) {
        postRokiAsyncMessageEvent(toolsWebView, MessageOptions(
            "load_rule_sdk",
            hashMapOf("url" to toolUrl)
        ), { res ->
            val result = gson.fromJson<RokiPostResponse<Any>>(
                res,
                object : TypeToken<RokiPostResponse<Any>>() {}.type
            )
            when {
                result.isSuccess() -> {
                    success.invoke()
                }
                else -> {
                    // A non-success reply logs the raw response and reports a fixed message,
                    // whereas transport errors pass their message through and drop the code.
                    CMLog.createCustomLog()
                        .addIndex("error", res)
                        .commitLogAndException("Kids", "初始化学伴失败")
                    fail.invoke("initPlugin failed")
                }
            }
        }, errorCallback = { code, msg ->
            fail.invoke(msg)
        })
    }

    /**
     * 调用学伴识别，120 秒内无结果则按超时失败处理
     */
    fun checkBlock(
        toolsWebView: ToolsWebView?,
        bcmUrl: String?,
        rule: List<RuleListItem>?,
        success: (hasError: Boolean, blockRes: List<BlockErrorItem>?) -> Unit,
        fail: (code: Int, msg: String?) -> Unit
    ) {
        // With no web view, fail gets code -1 and no message is posted.
        if (toolsWebView == null) {
            return fail(-1, "toolsWebView is null")
        }
        // Whichever comes first, the timeout or a reply, wins: a late reply returns early, and a
        // reply cancels the pending timeout.
        var timeOut = false
        val runnable = Runnable {
            timeOut = true
            fail(-1, "checkBlock timeout")
        }
        // 120 * 1000L is 120000 ms. If getHandler() returns null, no timeout is scheduled and the
        // call can wait indefinitely.
        CMToolsHelper.getHandler()?.postDelayed(runnable, 120 * 1000L)
        postRokiAsyncMessageEvent(toolsWebView, MessageOptions(
            "bcm_rule_compare",
            hashMapOf("bcmUrl" to bcmUrl, "rule" to rule)
        ), { res ->
            if (timeOut) return@postRokiAsyncMessageEvent
            CMToolsHelper.getHandler()?.removeCallbacks(runnable)
            val nekoResponse = Gson().fromJson<NekoPostResponse<BlockCheckResult>>(
                res,
                object : TypeToken<NekoPostResponse<BlockCheckResult>>() {}.type
            )
            when {
                nekoResponse.isSuccess() -> {
                    // Missing data counts as no input error, and blockErrorItems may then be null.
                    val hasInputError = nekoResponse.data?.hasInputError ?: false
                    success.invoke(hasInputError, nekoResponse.data?.blockErrorItems)
                }
                else -> {
                    // The raw response is embedded in the failure message.
                    fail(-1, "checkBlock success is false, content:$res")
                }
            }
        }, errorCallback = { code, msg ->
            if (timeOut) return@postRokiAsyncMessageEvent
            CMToolsHelper.getHandler()?.removeCallbacks(runnable)
            fail(code, msg)
        })
    }

    /**
     * Forwards the result string unchanged, and on a communication error calls errorCallback
     * before logging.
     */
    private fun <T> postRokiAsyncMessageEvent(
        toolsWebView: ToolsWebView,
        options: MessageOptions<T>,
        callback: (result: String) -> Unit,
        errorCallback: (code: Int, msg: String) -> Unit
    ) {
        NekoPostMessageManager.postNekoAsyncMessageEvent(toolsWebView, options, { result ->
            callback.invoke(result)
        }, { errorCode, errorMsg ->
            // 通信错误
            errorCallback.invoke(errorCode, errorMsg)
            // The log records the tools SDK version, the WebView user agent and the method name
            // for diagnosing bridge failures.
            val sdkVersion = CMToolsHelper.getSdkVersion()
            val userAgentString = toolsWebView.dWebView.settings.userAgentString
            CMLog.createCustomLog()
                .add("toolsSdkVersion", sdkVersion)
                .add("webViewKernelVersion", userAgentString)
                .add("methodName", options.method)
                .add("code", errorCode.toString())
                .add("msg", errorMsg)
                .commitLogAndException("Kids", "Kids学伴通讯失败")
        })
    }
}
