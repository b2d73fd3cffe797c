/*
 * Sends requests from native code to the page loaded in a ToolsWebView and turns the replies into
 * typed results. The three query helpers wrap a method name and payload in MessageOptions.
 * postNekoAsyncMessageEvent serializes that with Gson into a JSONObject and hands it to
 * OnMessageJsApi.postAsyncEvent. Each success reply arrives as a JSON string that the helper
 * parses with a new Gson into its result class. Setting configurations takes a different path,
 * calling a named handler directly through callHandlerWithTimeOut. On both paths a null error
 * message reaches the caller's fail callback as an empty string.
 */
package com.melberix.toolssdk.utils

import com.melberix.toolssdk.jsapi.OnMessageJsApi
import com.melberix.toolssdk.model.dsbridge.CheckBlockTypeEvent
import com.melberix.toolssdk.model.dsbridge.CheckBlockTypeResult
import com.melberix.toolssdk.model.dsbridge.ConfigurationEvent
import com.melberix.toolssdk.model.dsbridge.GetBcmChangeStateResult
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.TargetIframeEvent
import com.melberix.toolssdk.model.dsbridge.TargetIframeResult
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson

import org.json.JSONObject

class NekoPostMessageManager() {

    companion object {
        /**
         * Only the Boolean message field of the parsed reply is passed on, so the caller never
         * sees the rest of CheckBlockTypeResult.
         */
        fun checkBlockType(
            toolsWebView: ToolsWebView,
            blockType: String,
            success: (Boolean) -> Unit,
            fail: (Int, String) -> Unit
        ) {
            postNekoAsyncMessageEvent<CheckBlockTypeEvent>(
                toolsWebView = toolsWebView,
                toolsEvent = MessageOptions("checkBlockType", CheckBlockTypeEvent(blockType)),
                success = { res: String ->
                    val result: CheckBlockTypeResult = Gson().fromJson(res, CheckBlockTypeResult::class.java)
                    success.invoke(result.message)
                },
                fail = fail)
        }

        fun getTargetIframe(
            toolsWebView: ToolsWebView,
            targetId: String,
            success: (TargetIframeResult) -> Unit,
            fail: (Int, String) -> Unit
        ) {
            postNekoAsyncMessageEvent(
                toolsWebView,
                MessageOptions("getTargetIframe", TargetIframeEvent(targetId)),
                success = {
                    val gson = Gson()
                    val result: TargetIframeResult = gson.fromJson(it, TargetIframeResult::class.java)
                    success.invoke(result)
                },
                fail = fail)
        }

        fun getBcmChangeState(
            toolsWebView: ToolsWebView,
            success: (GetBcmChangeStateResult) -> Unit,
            fail: (Int, String) -> Unit
        ) {
            // The payload is null because this request carries no arguments beyond its method
            // name.
            postNekoAsyncMessageEvent(
                toolsWebView,
                MessageOptions("getBcmChangeState", null),
                success = {
                    val gson = Gson()
                    val result: GetBcmChangeStateResult = gson.fromJson(it, GetBcmChangeStateResult::class.java)
                    success.invoke(result)
                },
                fail = fail)
        }

        fun <T> postNekoAsyncMessageEvent(
            toolsWebView: ToolsWebView,
            toolsEvent: MessageOptions<T>,
            success: (String) -> Unit,
            fail: (Int, String) -> Unit
        ) {
            // The event goes through a JSON string first because postAsyncEvent takes a
            // JSONObject, not the Kotlin model. A Gson parse failure in any success lambda is not
            // caught here.
            OnMessageJsApi.postAsyncEvent(
                toolsWebView,
                JSONObject(Gson().toJson(toolsEvent)),
                success,
                { code, msg -> fail(code, msg.orEmpty()) })
        }

        /**
         * 设置左侧栏目配置信息
         */
        fun setLeftBarItemsConfigurations(
            toolsWebView: ToolsWebView,
            configuration: ConfigurationEvent,
            success: (String) -> Unit,
            fail: (Int, String) -> Unit
        ) {
            // This skips the MessageOptions wrapper and calls the named handler directly. Whatever
            // value the handler returns is converted with toString before it reaches the caller.
            toolsWebView.callHandlerWithTimeOut(
                method = "application.setConfigurations",
                args = arrayOf(JSONObject(Gson().toJson(configuration))),
                success = {
                    success.invoke(it.toString())
                },
                fail = { code, msg -> fail(code, msg.orEmpty()) })
        }
    }
}
