/*
 * Sends native-to-web messages through the ToolsWebView bridge handler named
 * application.onMessage. Each public method builds a MessageOptions from an event name and an
 * optional payload, turns it into JSON text with Gson, wraps that in a JSONObject and passes it to
 * postAsyncEvent, the one place that calls callHandlerWithTimeOut. Replies come back as strings.
 * Some methods log or drop them; others map them to NativeCallWebResult, with 2000 for success or
 * the bridge's own code on failure, or parse them into typed result classes with fallback
 * defaults. The only shared state is a lazily created Gson.
 */
package com.melberix.toolssdk.jsapi

import android.util.Log
import com.melberix.toolssdk.model.dsbridge.CheckWorkSaveEnableResult
import com.melberix.toolssdk.model.dsbridge.LifecycleEvent
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.NativeCallWebResponse
import com.melberix.toolssdk.model.dsbridge.NativeCallWebResult
import com.melberix.toolssdk.model.dsbridge.NativeEvent
import com.melberix.toolssdk.model.dsbridge.SoftKeyboardChangedEvent
import com.melberix.toolssdk.model.dsbridge.WorkCurrentGuideResult
import com.melberix.toolssdk.model.dsbridge.WorkGuideFinishResult
import com.melberix.toolssdk.model.dsbridge.WorkStartGuide
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * native 主动通知 web 的消息接口（application.onMessage）
 */
class OnMessageJsApi {
    /**
     * All members live in the companion object, so callers use them as static helpers and no
     * OnMessageJsApi instance is needed.
     */
    companion object {

        /**
         * Created on first use and reused by the guide, screenshot, backup and save-check methods;
         * the lifecycle, album, keyboard and size methods build a new Gson on each call instead.
         */
        private val mGson: Gson by lazy { Gson() }


        /**
         * 主动发送消息给前端
         * @param view webview类
         * @param event 自定义事件
         * @param success 成功回调
         * @param fail 失败回调
         */
        fun postAsyncEvent(view: ToolsWebView?, event: JSONObject, success: (String) -> Unit, fail: (Int, String?) -> Unit) {
            // The reply is forwarded as "$it", so a null reply reaches success as the text "null"
            // rather than null. With a null view the safe call skips the send, and neither
            // callback runs.
            view?.callHandlerWithTimeOut("application.onMessage",
                    arrayOf(event),
                    { success("$it") },
                    fail
            )
        }

        /**
         * 选择图片成功回调
         */
        fun postOpenAlbumSucceedEvent(view: ToolsWebView?) {
            if (view == null) return
            // The album event is sent under the nativeEvent name, not appLifecycle; its reply and
            // any failure are ignored.
            val messageOptions = MessageOptions("nativeEvent", NativeEvent("openAlbumSucceed"))
            val event = JSONObject(Gson().toJson(messageOptions))
            postAsyncEvent(view, event, {}, { _, msg ->
            })
        }

        /**
         * app进入后台
         */
        fun postPageStopEvent(view: ToolsWebView?) {
            if (view == null) return
            // stop and resume share the appLifecycle name and differ only in the LifecycleEvent
            // value, so the web side must read the payload to tell them apart.
            val messageOptions = MessageOptions("appLifecycle", LifecycleEvent("stop"))
            val event = JSONObject(Gson().toJson(messageOptions))
            postAsyncEvent(view, event, {
                Log.d("加载", "通知web stop成功:$it")
            }, { i, s ->
                Log.d("加载", "通知web stop失败:$i,$s")
            })
        }

        /**
         * app恢复前台
         */
        fun postPageResumeEvent(view: ToolsWebView?) {
            // Unlike postPageStopEvent, this method neither logs nor reports a failure.
            if (view == null) return
            val messageOptions = MessageOptions("appLifecycle", LifecycleEvent("resume"))
            val event = JSONObject(Gson().toJson(messageOptions))
            postAsyncEvent(view, event, {}, { _, msg ->
            })
        }


        /**
         * 通知web键盘状态改变回调
         */
        fun postSoftKeyboardChangedEvent(toolsWebView: ToolsWebView, height: Int) {
            // The height is passed through unchanged; replies and failures are dropped.
            val data = MessageOptions("softKeyboardChanged", SoftKeyboardChangedEvent(height))
            val msg = JSONObject(Gson().toJson(data))
            postAsyncEvent(toolsWebView, msg, {
            }, { _, _ ->
            })

        }

        /**
         * 主动通知webview宽高变化事件
         */
        fun postWebViewSizeChangedEvent(toolsWebView: ToolsWebView, width: Int, height: Int, success: (String?) -> Unit) {
            // A plain map is used as the payload, so Gson writes it as a JSON object with width
            // and height keys.
            val data = MessageOptions("webviewSizeChanged",
                    mapOf("width" to width, "height" to height))
            val msg = JSONObject(Gson().toJson(data))
            // Only failures are logged here; the caller's success callback gets the stringified
            // reply.
            postAsyncEvent(toolsWebView, msg, success, { code, msg ->
                ExtLog.dKnLoad("通知web宽高变化失败：${code},$msg")
            })
        }

        /**
         * 通知web开始创作事件
         */
        fun postStartCreateEvent(view: ToolsWebView?) {
            if (view == null) return
            // System.currentTimeMillis adds the epoch time in milliseconds to the startCreate
            // event.
            val messageOptions = MessageOptions("appLifecycle", LifecycleEvent("startCreate", System.currentTimeMillis()))
            postAsyncEvent(view, JSONObject(Gson().toJson(messageOptions)), {
                Log.d("加载", "通知web startCreate成功:$it")
            }, { i, s ->
                Log.d("加载", "通知web startCreate失败:$i,$s")
            })
        }

        //开始新手引导
        fun postWorkStartGuide(
            toolsWebView: ToolsWebView, types: Array<String>?, function: ((result: NativeCallWebResult) -> Unit)?
        ) {
            // A null types array is passed straight into WorkStartGuide, with no default put in
            // its place.
            val data = MessageOptions("startGuide", WorkStartGuide(types))
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                // 2000 is the success code used across this class. The raw reply becomes the data
                // without its content being checked.
                function?.invoke(NativeCallWebResult(2000, it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }

        //关闭引导
        fun postWorkCloseGuide(toolsWebView: ToolsWebView, function: ((result: NativeCallWebResult) -> Unit)?) {
            // There is no payload. Gson leaves out null fields by default, so the JSON carries
            // only the event name.
            val data = MessageOptions("closeGuide", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                function?.invoke(NativeCallWebResult(2000, it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }

        //查询新手引导是否完成
        fun postGetWorkGuideFinished(toolsWebView: ToolsWebView, success: (result: WorkGuideFinishResult) -> Unit) {
            val data = MessageOptions("getGuidanceFinished", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                it?.let {
                    // Gson throws on a reply that is not valid JSON for WorkGuideFinishResult.
                    // That case, a parse that yields null, and a bridge failure all become
                    // WorkGuideFinishResult(false, null), so success is called on every path.
                    val result = try {
                        mGson.fromJson(it, WorkGuideFinishResult::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    success(result ?: WorkGuideFinishResult(false, null))
                }
            }, { code, msg ->
                success(WorkGuideFinishResult(false, null))
            })
        }

        //查询引导运行的步骤
        fun postGetCurrentGuidanceStep(toolsWebView: ToolsWebView, success: (result: WorkCurrentGuideResult) -> Unit) {
            val data = MessageOptions("getCurrentGuidanceStep", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                it?.let {
                    val result = try {
                        mGson.fromJson(it, WorkCurrentGuideResult::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // Unlike the guide-finished query, this fallback keeps the raw reply text, and
                    // the failure path passes the bridge message.
                    success(result ?: WorkCurrentGuideResult(false, it))
                }
            }, { code, msg ->
                success(WorkCurrentGuideResult(false, msg))
            })
        }

        //播放引导过程背景音
        fun playGuideBgm(toolsWebView: ToolsWebView, function: ((result: NativeCallWebResult) -> Unit)?) {
            // Like the other guide commands, this reports 2000 for any reply at all, without using
            // transResult.
            val data = MessageOptions("playGuideBgm", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                function?.invoke(NativeCallWebResult(2000, it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }

        //停止播放引导过程背景音
        fun stopGuideBgm(toolsWebView: ToolsWebView, function: ((result: NativeCallWebResult) -> Unit)?) {
            val data = MessageOptions("stopGuideBgm", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                function?.invoke(NativeCallWebResult(2000, it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }

        //显示背包页面
        fun showBackPackPage(toolsWebView: ToolsWebView, function: ((result: NativeCallWebResult) -> Unit)?) {
            val data = MessageOptions("showBackPackPage", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                // The reply is judged by transResult. A reply whose success flag is not true maps
                // to 5000, while the guide methods would give 2000.
                function?.invoke(transResult(it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }

        //打开历史备份dialog
        fun openHistoryBackupDialog(toolsWebView: ToolsWebView, function: ((result: NativeCallWebResult) -> Unit)?) {
            val data = MessageOptions("openHistoryBackupDialog", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                function?.invoke(transResult(it))
            }, { code, msg ->
                function?.invoke(NativeCallWebResult(code, msg))
            })
        }


        /**
         * 主动通知web启动截图，让webView做好截图准备
         * @param toolsWebView
         */
        @Throws(JSONException::class)
        fun startScreenshot(toolsWebView: ToolsWebView, result: (success: Boolean) -> Unit) {
            val data = MessageOptions("startScreenshot", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                // Only dataFieldSuccess of the mapped result is passed up, and a bridge failure
                // reports false.
                result(transResult(it).dataFieldSuccess)
            }, { code, msg ->
                result(false)
            })
        }

        /**
         * 主动通知web结束截图
         * @param toolsWebView
         */
        fun endScreenshot(toolsWebView: ToolsWebView, function: ((success: Boolean) -> Unit)?) {
            val data = MessageOptions("endScreenshot", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                // This works the same way as startScreenshot, except that the callback may be null
                // and is then skipped.
                function?.invoke(transResult(it).dataFieldSuccess)
            }, { code, msg ->
                function?.invoke(false)
            })
        }

        /**
         * 检查作品保存开关
         * @param toolsWebView
         * @param checkWorkSaveEnableResult 返回检查结果，失败时为null
         */
        fun checkWorkSaveEnable(
            toolsWebView: ToolsWebView, checkWorkSaveEnableResult: ((result: CheckWorkSaveEnableResult?) -> Unit)?
        ) {
            val data = MessageOptions("checkWorkSaveEnable", null)
            postAsyncEvent(toolsWebView, JSONObject(mGson.toJson(data)), {
                it?.let {
                    val result = try {
                        mGson.fromJson(it, CheckWorkSaveEnableResult::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // A reply that cannot be parsed gives null, the same value the failure path
                    // passes, so callers cannot tell the two cases apart.
                    checkWorkSaveEnableResult?.invoke(result)
                }
            }, { code, msg ->
                checkWorkSaveEnableResult?.invoke(null)
            })
        }

        /**
         * 把web返回的字符串转换为统一结果：success为true时2000，否则5000
         */
        private fun transResult(s: String?): NativeCallWebResult {
            // Example: a null reply reaches here as the text "null" (see postAsyncEvent). That
            // text is not empty, so it goes to Gson, which parses it to null; ex?.success is then
            // not true, and the result is 5000.
            return if (s.isNullOrEmpty()) {
                NativeCallWebResult(5000, s)
            } else {
                try {
                    val ex = mGson.fromJson(s, NativeCallWebResponse::class.java)
                    // Comparing with true treats a missing or null success flag the same as false.
                    if (ex?.success == true) {
                        NativeCallWebResult(2000, s)
                    } else {
                        NativeCallWebResult(5000, s)
                    }
                } catch (e: Exception) {
                    // Malformed JSON makes Gson throw. That also maps to 5000, and the raw text is
                    // kept for the caller.
                    NativeCallWebResult(5000, s)
                }
            }
        }
    }
}
