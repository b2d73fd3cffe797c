/*
 * Sends request messages from Android to a block-programming page hosted in a ToolsWebView and
 * turns the page's JSON replies into typed callbacks. Every public call goes through the private
 * postNekoAsyncMessageEvent, which hands the raw reply text to a success lambda and, on a
 * transport failure, calls the caller's fail and then logs SDK and WebView details. Most success
 * lambdas parse that text into NekoPostResponse with Gson and check isSuccess before passing data
 * on, while runStage and changeTheatre treat any delivered reply as success. The object keeps no
 * state besides one shared Gson instance.
 */
package com.melberix.lunar.studypartner.knstudypartner

import android.graphics.Rect
import cn.melberix.cv.imview.entity.KNPartnerResultV2
import com.melberix.cmlog.CMLog
import com.melberix.lunar.assist.bean.RuleListItem
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.studypartner.bean.BlockCategoryType
import com.melberix.lunar.studypartner.bean.BlockCheckResult
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.ErrorPositionType
import com.melberix.lunar.studypartner.bean.IframeResult
import com.melberix.lunar.studypartner.bean.NekoPostResponse
import com.melberix.lunar.studypartner.bean.isSuccess
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.utils.NekoPostMessageManager
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.utils.util.CuConvertUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 文件描述：通过和KN对接的方式进行和KN的交互
 */
object PluginMessageUtil {

    /**
     * Shared parser for the reply handlers; checkBlock builds its own Gson instead of using this
     * one.
     */
    private val gson = GsonBuilder().create()

    /**
     * 加载KN学伴
     *
     * @param toolsWebView WebView管理类
     * @param toolUrl 学伴的toolUrl
     * @param success 加载成功回调
     * @param fail 加载失败时回调，其中参数为失败的消息
     *
     */
    fun initPlugin(
        toolsWebView: ToolsWebView,
        toolUrl: String,
        success: () -> Unit,
        fail: (msg: String) -> Unit,
    ) {
        // The load message carries only the toolUrl. A reply that arrives but does not report
        // success is logged and reported as "initPlugin failed", while a transport failure passes
        // the manager's own message through.
        postNekoAsyncMessageEvent(toolsWebView,
            MessageOptions(
                "load_rule_sdk",
                hashMapOf(
                    "url" to toolUrl
                )
            ),
            success = {
                val isSuccess = gson.fromJson<NekoPostResponse<Any?>?>(
                        it,
                        object : TypeToken<NekoPostResponse<Any?>?>() {}.type
                    ).isSuccess()
                if (isSuccess) {
                    success()
                } else {
                    // The raw reply text is stored under the "error" index so the page's answer
                    // can be inspected later.
                    CMLog.createCustomLog()
                        .addIndex("error", it)
                        .commitLogAndException(
                            "KN",
                            "初始化学伴失败"
                        )
                    fail("initPlugin failed")
                }
            },
            fail = { _, msg ->
                fail(msg)
            })

    }

    /**
     * 获取积木类型
     *
     * @param toolsWebView WebView管理类
     * @param success 获取成功的回调
     * @param fail 获取失败的回调
     */
    fun getBlocksCategoryType(
        toolsWebView: ToolsWebView,
        success: (Map<String, BlockCategoryType>) -> Unit,
        fail: () -> Unit = {}
    ) {
        // The fail lambda takes no arguments, so the code and message from a transport failure are
        // dropped here.
        postNekoAsyncMessageEvent(
            toolsWebView,
            MessageOptions("blocks_category_type", null),
            success = {
                val response = gson.fromJson<NekoPostResponse<Map<String, BlockCategoryType>>>(
                    it,
                    object : TypeToken<NekoPostResponse<Map<String, BlockCategoryType>>?>() {}.type
                )
                if (response.isSuccess()) {
                    // Null data becomes an empty map, so success always receives a non-null map.
                    success(response.data.orEmpty())
                } else {
                    fail()
                }
            },
            fail = { _, _ ->
                fail()
            })
    }

    /**
     * 高亮Blocks
     *
     * @param view WebView管理类
     * @param errorItem 积木错误信息bean
     *
     */
    fun highlightBlock(
        view: ToolsWebView?,
        errorItem: BlockErrorItem
    ) {
        // A null view returns without sending anything and without any callback.
        view ?: return
        // For LESSBLOCKS the user's head block is targeted with isGroup set to true; every other
        // position type targets blockId alone and sends no isGroup key.
        val model = if (errorItem.errorPositionType() == ErrorPositionType.LESSBLOCKS) {
            buildMap<String, Any?> {
                put("screenId", errorItem.screenId)
                put("entityId", errorItem.userEntityId)
                put("blockId", errorItem.userHeadBlockId)
                put("isGroup", true)
            }
        } else {
            buildMap<String, Any?> {
                put("screenId", errorItem.screenId)
                put("entityId", errorItem.userEntityId)
                put("blockId", errorItem.blockId)
            }
        }
        // 选中当前演员
        postNekoAsyncMessageEvent(view, MessageOptions("select_entity",
            hashMapOf(
                "actorId" to errorItem.userEntityId,
                "screenId" to errorItem.screenId
            )
        ), success = {
        }, fail = { _, _ ->
        })
        // Sent straight after select_entity without waiting for its reply; both replies are
        // ignored, though failures are still logged by postNekoAsyncMessageEvent.
        postNekoAsyncMessageEvent(view, MessageOptions("high_light_blocks",
            model
        ), success = {
        }, fail = { _, _ ->

        })
    }

    /**
     * 取消积木高亮
     *
     * @param view WebView管理类
     * @param item 积木错误信息bean
     *
     */
    fun cancelHighlightBlock(
        view: ToolsWebView?,
        item: BlockErrorItem?
    ) {
        view ?: return
        // With a null item the safe call yields null, so the else branch runs and the page
        // receives null screenId, entityId and blockId.
        val model =
            if (item?.errorPositionType() == ErrorPositionType.LESSBLOCKS) {
                buildMap<String, Any?> {
                    put("screenId", item.screenId)
                    put("entityId", item.userEntityId)
                    put("blockId", item.userHeadBlockId)
                    put("isGroup", true)
                }
            } else {
                buildMap<String, Any?> {
                    put("screenId", item?.screenId)
                    put("entityId", item?.userEntityId)
                    put("blockId", item?.blockId)
                }
            }
        // The reply is ignored; only a transport failure leaves a trace, through the log in
        // postNekoAsyncMessageEvent.
        postNekoAsyncMessageEvent(view, MessageOptions("cancel_high_light_blocks",
            model
        ), success = {
        }, fail = { _, _ -> })
    }

    /**
     * checkBlock
     * @param view WebView管理类
     * @param bcmUrl String 规则链接
     * @param rules List<RuleListItem> 规则 bean 集合
     * @param success (Boolean, List<BlockErrorItem>?) -> Unit 成功回调 isRuleCorrect 规则序列是否正确 blockErrorItems 积木错误信息集合
     * @param fail (Int, String) -> Unit 失败回调 code 错误码 msg 错误信息
     */
    fun checkBlock(
        view: ToolsWebView?,
        bcmUrl: String?,
        rules: List<RuleListItem>?,
        success: (isRuleCorrect: Boolean, blockErrorItems: List<BlockErrorItem>?) -> Unit,
        fail: (code: Int, msg: String) -> Unit,
    ) {
        if (view == null) {
            fail(-1, "toolsWebView is null")
            return
        }
        // The flag lets whichever comes first, the timeout or the page's reply, decide the
        // outcome; once the timeout has fired, a late reply is dropped so fail is not called
        // twice.
        var isTimeout = false
        val timeOutRunnable = Runnable {
            isTimeout = true
            fail(-1, "checkBlock timeout")
        }
        // The delay is 120000 ms, that is two minutes. If getHandler returns null no timeout is
        // scheduled and only the page's reply can end the call.
        CMToolsHelper.getHandler()?.postDelayed(timeOutRunnable, 120000)
        postNekoAsyncMessageEvent(view, MessageOptions("bcm_rule_compare",
            hashMapOf(
                "bcmUrl" to bcmUrl,
                "rule" to rules
            )
        ), {
            if (isTimeout) {
                return@postNekoAsyncMessageEvent
            }
            // The timeout is cancelled before the reply is handled, so fail cannot fire later on
            // top of this result.
            CMToolsHelper.getHandler()?.removeCallbacks(timeOutRunnable)
            val response = Gson().fromJson<NekoPostResponse<BlockCheckResult?>>(
                it, object : TypeToken<NekoPostResponse<BlockCheckResult?>>() {}.type
            )
            if (response.isSuccess()) {
                // The rules count as correct only when the page reports no input error. When the
                // response carries no data, false and a null list are passed.
                success(response.data?.hasInputError == false, response.data?.blockErrorItems)
            } else {
                // The raw reply is embedded in the message so the page's answer reaches the
                // caller.
                fail(-1, "checkBlock success is false, content:${it}")
            }
        }, { code, msg ->
            if (isTimeout) {
                return@postNekoAsyncMessageEvent
            }
            CMToolsHelper.getHandler()?.removeCallbacks(timeOutRunnable)
            fail(code, msg)
        })
    }

    /**
     * 新版 KN 课工作流的学伴检测：回调带回传入的 processId、是否通过（页面未应答或失败为 null，
     * 有最严重错误项为 false）和检测结果 JSON（失败时为空串）
     */
    fun checkBlockForNewClassTaskFlow(
        view: ToolsWebView?,
        bcmUrl: String?,
        rules: List<Any>?,
        processId: String?,
        callback: (processId: String?, isSucceed: Boolean?, checkResult: String) -> Unit,
    ) {
        // With no view the callback runs at once with a null result and an empty string; the
        // return works because callback returns Unit.
        view ?: return callback(processId, null, "")
        postNekoAsyncMessageEvent(view, MessageOptions("bcm_rule_compare", hashMapOf("bcmUrl" to bcmUrl, "rule" to rules)), {
            val response = gson.fromJson<NekoPostResponse<Any?>?>(it, object : TypeToken<NekoPostResponse<Any?>?>() {}.type)
            if (response.isSuccess()) {
                // The data is written back to a JSON string so it can be handed to the caller and
                // reparsed below; null data gives an empty string.
                val result = response?.data?.let { data -> gson.toJson(data) }.orEmpty()
                // A parse error is swallowed by runCatching and leaves worst null. Gson returns
                // null for an empty string, so a successful reply without data also leaves worst
                // null.
                val worst = runCatching { gson.fromJson(result, KNPartnerResultV2::class.java)?.worstErrorItem }.getOrNull()
                // The check counts as passed exactly when no worst error item was found, so a
                // successful reply whose data is missing or cannot be parsed yields true.
                callback(processId, worst == null, result)
            } else {
                callback(processId, null, "")
            }
        }, { _, _ -> callback(processId, null, "") })
    }

    /**
     * 获取编程区域尺寸
     *
     * @param toolsWebView WebView管理类
     * @param success 获取成功的回调
     */
    fun getStageRect(
        toolsWebView: ToolsWebView,
        success: (rect: Rect) -> Unit
    ) {
        // Asks the page for the bounds of the element with id "NekoLeftBox".
        getTargetIframe(toolsWebView, "NekoLeftBox", success)
    }

    /**
     * 获取折叠面板尺寸
     *
     * @param toolsWebView WebView管理类
     * @param success 获取成功的回调
     */
    fun getPanelRect(
        toolsWebView: ToolsWebView,
        success: (rect: Rect) -> Unit
    ) {
        // Asks the page for the bounds of the element with id "NekoFoldPanel"; like getStageRect,
        // it passes no fail, so failures reach the caller as silence.
        getTargetIframe(toolsWebView, "NekoFoldPanel", success)
    }

    /**
     * 获取布局尺寸
     *
     * @param view WebView管理类
     * @param targetId 不同的布局 ID
     * @param success 获取成功的回调
     * @param fail 获取失败的回调
     */
    private fun getTargetIframe(
        view: ToolsWebView,
        targetId: String,
        success: (rect: Rect) -> Unit,
        fail: (code: Int, msg: String) -> Unit = { _, _ -> }
    ) {
        // The default fail does nothing, which is what getStageRect and getPanelRect rely on.
        postNekoAsyncMessageEvent(view,
            MessageOptions("getTargetIframe",
                hashMapOf(
                    "targetId" to targetId
                )
            ), {
                val response =
                    gson.fromJson<NekoPostResponse<IframeResult>>(it,
                        object :
                            TypeToken<NekoPostResponse<IframeResult?>?>() {}.type)
                // Data is used only when all four edges are present; if any edge is null, or the
                // data itself is null, the chain falls through to fail.
                response.data?.run {
                    if (this.left != null && this.top != null && this.right != null && this.bottom != null) {
                        return@run this
                    }
                    return@run null
                }?.let { iframeResult ->
                    val x = CuConvertUtils.dp2px(iframeResult.left!!.toFloat())
                    val y = CuConvertUtils.dp2px(iframeResult.top!!.toFloat())
                    val right = CuConvertUtils.dp2px(iframeResult.right!!.toFloat())
                    val bottom = CuConvertUtils.dp2px(iframeResult.bottom!!.toFloat())
                    // Each edge has gone through CuConvertUtils.dp2px, and the Rect is built in
                    // left, top, right, bottom order from those values.
                    success(
                        Rect(
                            x,
                            y,
                            right,
                            bottom
                        )
                    )
                } ?: kotlin.run {
                    // A reply with incomplete bounds reports code -1 with an empty message.
                    fail(-1, "")
                }
            }, { code, msg ->
                fail(code, msg)
            })
    }

    /**
     * 发送 runnerStage 消息
     *
     * @param view WebView管理类
     * @param type 消息中的 type 参数
     * @param success 成功的回调
     * @param fail 失败的回调
     */
    fun runStage(
        view: ToolsWebView?,
        type: Boolean = true,
        success: () -> Unit = {},
        fail: (code: Int, msg: String) -> Unit = { _, _ -> }
    ) {
        // Unlike highlightBlock, a null view is reported to fail with -1 instead of being ignored
        // silently.
        if (view == null) {
            fail(-1, "toolsWebView is null")
            return
        }
        // The reply text is not parsed, so any reply the manager delivers counts as success even
        // if the page reports failure in its body.
        postNekoAsyncMessageEvent(view, MessageOptions("runnerStage",
            hashMapOf(
                "type" to type
            )
        ), success = {
            success.invoke()
        }, fail = { code, msg ->
            fail(code, msg)
        })
    }

    /**
     * 发送 changeTheatre 消息
     *
     * @param view WebView管理类
     * @param type 消息中的 type 参数
     * @param success 成功的回调
     * @param fail 失败的回调
     */
    fun changeTheatre(
        view: ToolsWebView?,
        type: Boolean = false,
        success: () -> Unit = {},
        fail: (code: Int, msg: String) -> Unit = { _, _ -> }
    ) {
        // A null view is reported to fail with -1, the same as in runStage.
        if (view == null) {
            fail(-1, "toolsWebView is null")
            return
        }
        // The boolean type is sent unchanged, default false; as in runStage, the reply body is not
        // checked.
        postNekoAsyncMessageEvent(view, MessageOptions("changeTheatre",
            hashMapOf(
                "type" to type
            )
        ), success = {
            success.invoke()
        }, fail = { code, msg ->
            fail(code, msg)
        })
    }

    /**
     * 发送消息
     *
     * @param view WebView管理类
     * @param options MessageOptions? 消息体
     * @param success (String) -> Unit 成功回调
     * @param fail (Int, String) -> Unit 失败回调
     */
    private fun <T> postNekoAsyncMessageEvent(
        view: ToolsWebView,
        options: MessageOptions<T>,
        success: (content: String) -> Unit,
        fail: (code: Int, msg: String) -> Unit,
    ) {
        // On failure the caller's fail runs first and the log follows. The log records the SDK
        // version, the WebView user-agent string, the method name, the code and the message.
        NekoPostMessageManager.postNekoAsyncMessageEvent(view, options, success = {
            success(it)
        }, fail = { code, msg ->
            fail(code, msg)
            val toolsSdkVersion = CMToolsHelper.getSdkVersion()
            val webViewKernelVersion = view.dWebView.settings.userAgentString
            CMLog.createCustomLog().add("toolsSdkVersion", toolsSdkVersion)
                .add("webViewKernelVersion", webViewKernelVersion).add("methodName", options.method)
                .add("code", code.toString()).add("msg", msg)
                .commitLogAndException("KN", "KN学伴通讯失败")
        })
    }

}
