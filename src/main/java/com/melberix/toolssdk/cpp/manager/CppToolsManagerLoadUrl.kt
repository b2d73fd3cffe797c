/*
 * These helpers build the URLs loaded into the tools web view. getEnvUrl supplies the base, which
 * is a local test host if one is set or otherwise the environment URL for the work type. A query
 * built with Uri.Builder is then appended straight onto it. getLoadWorkUrl chooses one content
 * source, then adds parameter sets by tool type, while AI-kids skips all of this and builds a
 * plain string. getCodeLabUrl builds a shorter query from a project code or id plus the tool type.
 */
package com.melberix.toolssdk.cpp.manager

import android.net.Uri
import com.melberix.toolssdk.cpp.manager.test.WoodToolsManagerTest
import com.melberix.toolssdk.cpp.util.CTLoadUrlParamsUtils
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.PlayerType
import com.melberix.toolssdk.manager.StageType
import com.melberix.toolssdk.utils.CTEnvUrlUtils
import com.melberix.toolssdk.utils.ExtLog

abstract class CppToolsManagerLoadUrl : CppToolsManagerUserData() {

    //work_type参数值
    private var workType: String? = null

    private fun getEnvUrl(): String? {
        val toolsType = toolsData?.workType
        val envMode = CMToolsManager.envMode
        val testUrl = WoodToolsManagerTest.getTestLocalHost()
        // A non-empty test host always wins over the environment URL, whatever the work type.
        val defaultUrl = if (testUrl.isNullOrEmpty()) {
            CTEnvUrlUtils.getWorkTypeUrl(envMode, toolsType)
        } else {
            testUrl
        }
        return defaultUrl
    }

    /**
     * 判断是否需要添加wood3通用参数
     */
    private fun isWood3CommonParameters(): Boolean {
        return isWorkTypeCpp() || isWorkTypePython()
    }

    private fun getTokenParameter(): Pair<String, String?> = Pair("token", userToken)

    private fun getToolTypeParameter(): Pair<String, String?> = Pair("toolType", toolsData?.workType)

    private fun getActionParameter(isCreateNewWork: Boolean): Pair<String, String> =
        Pair("action", if (isCreateNewWork) "new_work" else "load_work")

    private fun getWorkNameParameter(workName: String?): Pair<String, String>? =
        workName?.let { Pair("work_name", it) }

    private fun getStartTimeParameter(): Pair<String, String> =
        Pair("start_time", System.currentTimeMillis().toString())

    private fun getWorkTypeParameter(): Pair<String, String>? =
        workType?.let { Pair("work_type", it) }

    private fun getProjectCodeParameter(projectCode: String?): Pair<String, String?> =
        Pair("projectCode", projectCode)

    private fun getProjectIdParameter(projectId: String?): Pair<String, String?> =
        Pair("projectId", projectId)

    /**
     * This overload skips both null and empty values.
     */
    private fun appendUri(builder: Uri.Builder, key: String, value: String?) {
        if (value.isNullOrEmpty()) return
        builder.appendQueryParameter(key, value)
    }

    /**
     * This overload skips only null, so an empty token is still appended as "token=".
     */
    private fun appendUri(builder: Uri.Builder, pair: Pair<String, String?>?) {
        pair?.second?.let {
            builder.appendQueryParameter(pair.first, it)
        }
    }

    private fun addKnParams(
        builder: Uri.Builder,
        appId: String?, signature: String?,
        isOfficialWorks: Boolean = false,
        competitionType: StageType? = null,
        studioPlayer: PlayerType? = PlayerType.Share,
        toolModel: String = "normal"
    ): Uri.Builder {
        // With the defaults, stageType is left out because competitionType is null, playerType
        // comes from PlayerType.Share, and toolMode is "normal".
        appendUri(builder,"api_env", CTEnvUrlUtils.getKnQueryEnv(CMToolsManager.envMode))
        appendUri(builder, "appId", appId)
        appendUri(builder, "signature", signature)
        appendUri(builder, "stageType", competitionType?.type?.toString())
        appendUri(builder, "playerType", studioPlayer?.type?.toString())
        appendUri(builder, "toolMode", toolModel)
        return builder
    }

    /**
     * 工程id为空或为"-1"时视为空
     */
    private fun workIdIsEmpty(workId: String?): Boolean {
        // "-1" is treated like a missing id. For example, workId "-1" with fileUrl "a.sb" falls
        // through to the file-URL key.
        return if (workId.isNullOrEmpty()) {
            true
        } else {
            workId == "-1"
        }
    }

    /**
     * 获取公共参数:工程id,文件或课程地址
     */
    private fun getCommonUriBuilder(workId: String?, fileUrl: String?, courseUrl: String?): Uri.Builder {
        val builder = Uri.Builder()
        val isEmpty = workIdIsEmpty(workId)
        //判断走的逻辑
        if (!isEmpty) {
            appendUri(builder,CTLoadUrlParamsUtils.getWorkIdKey(toolsData?.workType), workId)
        } else {
            if (!fileUrl.isNullOrEmpty()) {
                appendUri(builder,CTLoadUrlParamsUtils.getFileUrlKey(toolsData?.workType), fileUrl)
            } else if (!courseUrl.isNullOrEmpty()) {
                appendUri(builder,CTLoadUrlParamsUtils.getCourseUrlKey(toolsData?.workType), courseUrl)
            }
        }
        return builder
    }

    /**
     * 获取拼接好的url
     */
    protected fun getLoadWorkUrl(
        workId: String?,
        fileUrl: String?,
        courseUrl: String?,
        workName: String?
    ): String {
        ExtLog.dLoadResult("拼接url,当前toolType:$toolType")

        val isAIKids = isWorkAIKids()
        if (isAIKids) {
            // The AI-kids URL is hand-built. With courseUrl "lesson?id=1" the result is base +
            // "/lesson?id=1&token=" + token, and the token is not URL-encoded here.
            val slasId = if (courseUrl?.startsWith("/") == true) {
                ""
            } else {
                "/"
            }
            return "${getEnvUrl()}$slasId${courseUrl}&token=${userToken}"
        }

        // 拼接通用参数:id,文件,课程
        val commonUriBuilder = getCommonUriBuilder(workId, fileUrl, courseUrl)


        //针对kn工具类型添加的通用参数
        if (isWorkTypeKn()) {
            // Kn parameters are appended in this order: toolType, api_env, appId, signature,
            // stageType, playerType, toolMode, token, start_time.
            appendUri(commonUriBuilder, getToolTypeParameter())
            addKnParams(commonUriBuilder, toolsData?.appId, toolsData?.signature)
            appendUri(commonUriBuilder, getTokenParameter())
            appendUri(commonUriBuilder, getStartTimeParameter())
        }

        //判断工具类型(cpp/python)需要的参数包含的通用参数
        if (isWood3CommonParameters()) {
            // isCreateNewWork checks only for null. So workId "-1", or an empty string, yields
            // action=load_work, even though getCommonUriBuilder treated that id as empty.
            appendUri(commonUriBuilder, getActionParameter(isCreateNewWork(workId, fileUrl, courseUrl)))
            appendUri(commonUriBuilder, getWorkNameParameter(workName))
            appendUri(commonUriBuilder, getStartTimeParameter())
        }

        appendUri(commonUriBuilder, getWorkTypeParameter())

        // A Uri.Builder with no scheme or path builds just "?k=v&…" with encoded values, so the
        // result is the base URL followed directly by the query.
        return "${getEnvUrl()}${commonUriBuilder.build()}"
    }

    /**
     * 获取codelab的url
     */
    protected fun getCodeLabUrl(projectCode: String?, projectId: String?): String {
        ExtLog.dLoadResult("codelab,当前toolType:$toolType")
        val builder = Uri.Builder()

        // The project code takes precedence, and the project id is used only when no code is
        // given.
        if (!projectCode.isNullOrEmpty()) {
            appendUri(builder, getProjectCodeParameter(projectCode))
        } else if (!projectId.isNullOrEmpty()) {
            appendUri(builder, getProjectIdParameter(projectId))
        }

        // 拼接url
        appendUri(builder, getToolTypeParameter())

        return "${getEnvUrl()}${builder.build()}"
    }

    private fun isCreateNewWork(workId: String?, fileUrl: String?, courseUrl: String?) =
        workId == null && fileUrl == null && courseUrl == null


}
