/*
 * Chooses JSON field names for the work id, file url and course url by url type: snake_case when
 * CTEnvUrlUtils.isWorkCppOrPyth accepts the url, camelCase otherwise.
 */
package com.melberix.toolssdk.cpp.util

import com.melberix.toolssdk.utils.CTEnvUrlUtils

object CTLoadUrlParamsUtils {


    /**
     * 获取工程workId的字段名
     *
     * @param loadUrl
     */
    fun getWorkIdKey(loadUrl: String?): String {
        // A null url is passed straight to the check, whose answer alone picks work_id or workId.
        return if (CTEnvUrlUtils.isWorkCppOrPyth(loadUrl)) "work_id" else "workId"
    }

    /**
     * 获取fileUrl的字段名
     *
     * @param loadUrl
     */
    fun getFileUrlKey(loadUrl: String?): String {
        return if (CTEnvUrlUtils.isWorkCppOrPyth(loadUrl)) "work_url" else "fileUrl"
    }

    /**
     * 获取courseUrl字段名
     *
     * @param loadUrl
     */
    fun getCourseUrlKey(loadUrl: String?): String {
        return if (CTEnvUrlUtils.isWorkCppOrPyth(loadUrl)) "course_url" else "courseUrl"
    }


}
