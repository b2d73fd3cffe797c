package com.melberix.toolssdk.utils

import com.melberix.toolssdk.manager.CMTEnvMode

object CTEnvUrlUtils {
    /**
     * melberix-tools SDK 工程，组件的 url 根路径拼接规则 (允许外部调用)
     */
    fun getWorkTypeUrl(
        env: CMTEnvMode,
        workType: String?
    ) = "${getScheme()}${getCommonPrefix(env)}${getHost(workType)}${getPath(workType)}"


    /**
     * 不同环境下，链接都是以：xxx-xxxx.melberix.cn
     */
    fun getCommonPrefix(env: CMTEnvMode): String {
        // This when is an expression over CMTEnvMode, so it must cover every constant; all seven
        // TEST variants share the one "test-" prefix.
        return when (env) {
            CMTEnvMode.RELEASE -> ""
            CMTEnvMode.STAGING -> "staging-"
            CMTEnvMode.DEV -> "dev-"
            CMTEnvMode.TEST01, CMTEnvMode.TEST02, CMTEnvMode.TEST03,
            CMTEnvMode.TEST04, CMTEnvMode.TEST05, CMTEnvMode.TEST06,
            CMTEnvMode.TEST -> "test-"
        }
    }

    /**
     * 不同的作品类型，需要不同的域名
     */
    fun getHost(workType: String?): String {
        val hostName =
            if (isWorkCpp(workType)) "turtle-tool"
            else if (isWorkPyt(workType)) "lunar-turtle"
            else if (isWorkKn(workType)) "tools-entry"
            else if (isWorkCodeLab(workType)) "codelab"
            else if (isWorkAIKids(workType)) "kidsai"
            else if (isWorkPythonOJ(workType)) "turtle-tool"
            else ""
        // getDomain ignores workType, so every host ends in ".melberix.cn".
        return "${hostName}${getDomain()}"
    }

    fun getPath(
        workType: String?
    ): String {
        // Types with no path here end at the bare host, so "PYTHON" and the KN types yield URLs
        // with no path segment.
        return if (isWorkCpp(workType)) "/lunar/cpp"
        else if (isWorkPyt(workType)) ""
        else if (isWorkKn(workType)) ""
        else if (isWorkCodeLab(workType)) "/answer"
        else if (isWorkAIKids(workType)) ""
        else if (isWorkPythonOJ(workType)) "/lunar/py_oj"
        else ""
    }

    // 都是以：xxx.melberix.cn 拼接，测试环境的都是test-xxx.melberix.cn
    private fun getDomain(
        workType: String? = null
    ): String {
        return "${".melberix.cn"}"
    }

    // 默认使用https
    fun getScheme(lowSecure: Boolean = true): String {
        // true, the default, yields https; false yields http.
        return if (lowSecure) "https://" else "http://"
    }

    /**
     * 【KN工程】编辑器，不同环境对应的查询环境参数
     */
    fun getKnQueryEnv(envMode: CMTEnvMode): String {
        // Unlike getCommonPrefix, each test environment keeps its own distinct value here.
        return when (envMode) {
            CMTEnvMode.RELEASE -> "production"
            CMTEnvMode.STAGING -> "staging"
            CMTEnvMode.DEV -> "development"
            CMTEnvMode.TEST -> "test"
            CMTEnvMode.TEST01 -> "test01"
            CMTEnvMode.TEST02 -> "test02"
            CMTEnvMode.TEST03 -> "test03"
            CMTEnvMode.TEST04 -> "test04"
            CMTEnvMode.TEST05 -> "test05"
            CMTEnvMode.TEST06 -> "test06"
        }
    }


    fun isWorkRoki(workType: String?) = workType == "ROKI"

    fun isWorkKn(workType: String?): Boolean {
        // "ROKI" is also matched here, so ROKI work gets the KN host "tools-entry".
        return when (workType) {
            "KN",
            "TANYUE_KN",
            "EXAM_KN",
            "ROKI",
            "GUYU_KN",
            "KN_PLAYER" -> true
            else -> false
        }
    }

    fun isWorkKnAssetsResource(workType: String?): Boolean {
        // The KN checks nest: these two types are a subset of isWorkKnLocalImage, which is in turn
        // a subset of isWorkKn.
        return workType == "KN" || workType == "TANYUE_KN"
    }

    fun isWorkKnLocalImage(workType: String?): Boolean {
        return workType == "KN"
                || workType == "TANYUE_KN"
                || workType == "EXAM_KN"
    }

    fun isWorkCpp(workType: String?): Boolean {
        return workType == "CPP" || workType == "TANYUE_CPP"
    }

    fun isWorkWood(workType: String?): Boolean {
        // The group spans both C++ and Python types, including "CPP_PLAYER", which isWorkCpp does
        // not match.
        return when (workType) {
            "WOOD_PYTHON", "PYTHON",
            "CPP_PLAYER", "CPP",
            "TANYUE_CPP" -> true
            else -> false
        }
    }

    fun isWorkPyt(workType: String?): Boolean {
        return workType == "PYTHON"
    }

    fun isWorkCodeLab(workType: String?): Boolean {
        return workType == "CODE_LAB"
    }

    fun isWorkAIKids(workType: String?): Boolean {
        return workType == "AI_KIDS"
    }

    fun isWorkPythonOJ(workType: String?): Boolean {
        return workType == "PYTHON_OJ"
    }

    /**
     * 使用cookie token的工程
     */
    fun enableCookieToken(workType: String?) = isWorkCpp(workType) || isWorkCodeLab(workType)
            || isWorkPyt(workType) || isWorkPythonOJ(workType)

    /**
     * 是否为C++或Python作品
     */
    fun isWorkCppOrPyth(workType: String?) = isWorkCpp(workType) || isWorkPyt(workType)
}
