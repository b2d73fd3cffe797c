/*
 * Turns work identifiers into a CTWorkTarget and then into the URL the tool page loads.
 * workParams2Target picks the target, and createLoadWorkParams wraps it with the tool type and
 * token. getFinalUrl then appends query parameters to the base URL for the environment and tool
 * type. An env given to the constructor overrides the SDK's current one.
 */
package com.melberix.toolssdk.evolving.web.uri

import android.content.Context
import android.net.Uri
import com.melberix.toolssdk.cpp.util.CTLoadUrlParamsUtils
import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.evolving.manager.CTWorkTarget
import com.melberix.toolssdk.evolving.manager.compan.CMToolsManagerCompanionImpl
import com.melberix.toolssdk.manager.CMTEnvMode
import com.melberix.toolssdk.utils.CTEnvUrlUtils

/**
 * 作品加载链接：由作品参数得到加载目标，再拼出工具页面的最终地址
 * env 为 null 时用 SDK 当前环境
 */
open class CTWorkUrlHelper(val context: Context?, private val env: CMTEnvMode?) {

    /** 作品id（非空且不为"-1"）优先，其次作品文件、课程地址，都没有则新建作品 */
    fun workParams2Target(workId: String?, workUrl: String?, courseUrl: String?): CTWorkTarget = when {
        // An id of "-1" counts as absent, so workId "-1" with a workUrl yields UrlWork.
        !workId.isNullOrEmpty() && workId != "-1" -> CTWorkTarget.ID(workId)
        !workUrl.isNullOrEmpty() -> CTWorkTarget.UrlWork(workUrl)
        !courseUrl.isNullOrEmpty() -> CTWorkTarget.UrlCourse(courseUrl)
        else -> CTWorkTarget.New
    }

    fun createLoadWorkParams(toolType: CMToolType, token: String, target: CTWorkTarget) =
        CTLoadWorkParams(toolType, token, target)

    /** 工具根地址 + 目标参数（字段名随工具类型）+ 通用参数；isPreload 为预加载 */
    fun getFinalUrl(params: CTLoadWorkParams, isPreload: Boolean): String {
        val type = params.toolType.type
        val envMode = env ?: CMToolsManagerCompanionImpl.env
        val builder = Uri.Builder()
        val target = params.target
        // The query key for the target value depends on the tool type, and New adds no target
        // parameter.
        when (target) {
            is CTWorkTarget.ID -> builder.appendQueryParameter(CTLoadUrlParamsUtils.getWorkIdKey(type), target.workId)
            is CTWorkTarget.UrlWork -> builder.appendQueryParameter(CTLoadUrlParamsUtils.getFileUrlKey(type), target.workUrl)
            is CTWorkTarget.UrlCourse -> builder.appendQueryParameter(CTLoadUrlParamsUtils.getCourseUrlKey(type), target.courseUrl)
            CTWorkTarget.New -> {}
        }
        builder.appendQueryParameter("toolType", type)
        // api_env is added only for tool types that CTEnvUrlUtils reports as kn.
        if (CTEnvUrlUtils.isWorkKn(type)) builder.appendQueryParameter("api_env", CTEnvUrlUtils.getKnQueryEnv(envMode))
        // action is new_work only for the New target; start_time is the current epoch millis, so
        // each call yields a different URL.
        builder.appendQueryParameter("token", params.token)
            .appendQueryParameter("action", if (target == CTWorkTarget.New) "new_work" else "load_work")
            .appendQueryParameter("framework", params.framework.toString())
            .appendQueryParameter("is_preload", isPreload.toString())
            .appendQueryParameter("start_time", System.currentTimeMillis().toString())
        if (params.knDisabledSave) builder.appendQueryParameter("disabledSave", "true")
        // A Uri.Builder with no scheme or path builds to just "?key=value&...", which is appended
        // directly to the base URL.
        return CTEnvUrlUtils.getWorkTypeUrl(envMode, type) + builder.build()
    }
}
