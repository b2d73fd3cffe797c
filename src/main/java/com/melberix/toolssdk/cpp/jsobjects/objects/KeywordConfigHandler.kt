/*
 * Handles the JSI call that sets the keyword configuration. It parses params into an
 * AIKeywordConfig, logs it and optionally traces it, then stores it on petChat. If the config has
 * keyword file content, that text replaces keywords.txt under the app's sherpa_kws_model
 * directory. The ASR and KWS engines are then prewarmed through SherpaAsrManager. Replies go
 * through completionHandler in one of these ways: a raw 7053 result for a null config,
 * handleJSIResult for a write failure or the final KWS readiness, or handleJsiExecuteException for
 * anything thrown elsewhere.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.content.Context

import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.aichat.sherpa.SherpaAsrEngine
import com.melberix.toolssdk.evolving.android.aichat.sherpa.SherpaAsrManager
import com.melberix.toolssdk.evolving.android.aichat.sherpa.SherpaKwsEngine
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.kotlin.serializable.getSafeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.JSILogEvent
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.model.dsbridge.pet.AIKeywordConfig
import com.melberix.toolssdk.utils.ExtLog

import java.io.File

import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.serializer

/**
 * 设置关键字配置：写入用户自定义关键字文件，并预热 ASR 和 KWS
 *
 * @param api JSI API 实例
 * @param params JSON 参数（String 或 JSONObject）
 * @param methodName JSI 方法名
 * @param tag 日志 tag
 * @param userSerialize 是否使用 kotlinx 序列化解析参数（否则使用 Gson）
 * @param triggerLogEvent 触发日志事件名（可为空）
 * @param completionHandler 回调
 * @param coroutine 协程
 * @param petChat BcmPetChat 实例
 */
internal suspend fun handleKeywordConfig(
    api: CppBaseJsApi,
    params: Any?,
    methodName: String,
    tag: String,
    userSerialize: Boolean,
    triggerLogEvent: String?,
    completionHandler: CTCompletionHandler<String>,
    coroutine: CTSafeCoroutine,
    petChat: BcmPetChat
) {
    try {
        val parsed: Result<AIKeywordConfig?> = runCatching {
            // A String is used as is; any other value is cast to JSONObject and serialized back to
            // text before decoding.
            val json: String = if (params is String) params else (params as JSONObject).toString()
            // userSerialize selects kotlinx decoding via getSafeJson; otherwise the handler's Gson
            // instance decodes the same text.
            if (userSerialize) {
                val decoded: Result<AIKeywordConfig> = try {
                    val safeJson = getSafeJson()
                    Result.success(
                        safeJson.decodeFromString(safeJson.serializersModule.serializer<AIKeywordConfig>(), json)
                    )
                } catch (e: Exception) {
                    // The failure is logged here and kept in the Result, so getOrThrow below
                    // rethrows it into the surrounding runCatching.
                    CTLog.wSdkNative("Json转对象失败", e)
                    Result.failure(e)
                }
                decoded.getOrThrow()
            } else {
                api.gson().fromJson(json, AIKeywordConfig::class.java)
            }
        }
        // 解析失败时的兜底值；与 AIKeywordConfig 类型不符，转换会抛出异常并由外层 catch 处理
        val keywordConfigParam: AIKeywordConfig? =
            if (parsed.isFailure) JSONObject() as AIKeywordConfig else parsed.getOrNull()

        // A null config is logged and traced as an empty string.
        val paramsText = keywordConfigParam?.toString() ?: ""
        CTLog.idF(tag, "jsi方法,调用[${api.getNameSpace()}.$methodName]方法", "参数:$paramsText")
        if (triggerLogEvent != null) {
            api.addTraceEventParams(triggerLogEvent, paramsText)
        }
        // This is reached with null only when parsing succeeded but produced no object, such as
        // Gson given an empty or "null" JSON string.
        if (keywordConfigParam == null) {
            completionHandler.complete(api.gson().toJson(IResult(7053, null)))
            CTLog.iF(tag, "jsi方法,结果[${api.getNameSpace()}.$methodName]执行失败,json解析失败")
            return
        }
        // The config is stored before the context checks, so it stays on petChat even if a later
        // step fails.
        petChat.keywordConfig = keywordConfigParam

        // Step 1: 写入关键字文件
        val context: Context = petChat.tWebView?.viewContext ?: throw JSIExecuteFail(
            7003,
            "context或coroutine为空",
            false,
            JSILogEvent("ct_sdk_keyword_config_trigger", false to "context或coroutine为空")
        )
        // A missing view context or lifecycle scope throws JSIExecuteFail 7003, which the outer
        // catch passes to handleJsiExecuteException.
        val cs: CoroutineScope = petChat.tWebView?.lifecycleCoroutineScope ?: throw JSIExecuteFail(
            7003,
            "context或coroutine为空",
            false,
            JSILogEvent("ct_sdk_keyword_config_trigger", false to "context或coroutine为空")
        )

        val keywordContent = keywordConfigParam.keywordFileContent
        // A null keywordFileContent skips the write and leaves any existing keywords.txt
        // unchanged.
        if (keywordContent != null) {
            try {
                val modelDir = File(context.filesDir, "sherpa_kws_model")
                // mkdirs does nothing when the directory already exists, and writeText overwrites
                // the whole file.
                modelDir.mkdirs()
                val customFile = File(modelDir, "keywords.txt")
                customFile.writeText(keywordContent)
                ExtLog.dKeywords("关键字文件已更新")
            } catch (e: Exception) {
                val errMsg = "写入关键字文件失败: ${e.message}"
                ExtLog.dKeywords(errMsg)
                api.handleJSIResult(
                    Result.failure<JSIResult.LogEvent<Boolean>>(
                        JSIExecuteFail(
                            7003,
                            errMsg,
                            false,
                            JSILogEvent("ct_sdk_keyword_config_result", false to errMsg)
                        )
                    ),
                    completionHandler,
                    tag,
                    methodName
                )
                // Returning after a write failure skips prewarming, so only the failure result
                // reaches the caller.
                return
            }
        }

        // Step 2: 预热 ASR 和 KWS
        val asrReady = try {
            // Each engine is prewarmed in its own try, so an ASR exception becomes false and does
            // not stop the KWS attempt.
            SherpaAsrManager.getInstance().prewarm(context, SherpaAsrEngine())
        } catch (e: Exception) {
            ExtLog.dAIChat("setKeywordConfig 预热 ASR 异常:${e.message}")
            false
        }
        val kwsReady = try {
            SherpaAsrManager.getInstance().prewarm(context, SherpaKwsEngine())
        } catch (e: Exception) {
            ExtLog.dAIChat("setKeywordConfig 预热 KWS 异常:${e.message}")
            false
        }
        ExtLog.dAIChat("setKeywordConfig 预热完成, ASR=$asrReady, KWS=$kwsReady")

        // Only kwsReady becomes the reply value; asrReady is only logged.
        api.handleJSIResult(
            Result.success(
                JSIResult.LogEvent(kwsReady, JSILogEvent("ct_sdk_keyword_config_result"))
            ),
            completionHandler,
            tag,
            methodName
        )
    } catch (e: Exception) {
        // This catches the fallback cast failure, the missing context or scope, and any other
        // exception from the steps above.
        api.handleJsiExecuteException(
            completionHandler,
            methodName,
            tag,
            e
        )
    }
}
