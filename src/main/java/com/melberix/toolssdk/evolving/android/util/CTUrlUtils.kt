/*
 * Adds a work id query parameter to a URL unless one is already set, and drops the course URL
 * parameter when it rebuilds the query.
 */
package com.melberix.toolssdk.evolving.android.util

import android.net.Uri
import com.melberix.toolssdk.cpp.util.CTLoadUrlParamsUtils
import com.melberix.toolssdk.utils.ExtLog

object CTUrlUtils {

    fun replaceWorkId(url: String?, workId: Long?): String? {
        ExtLog.dKnLoad("替换workId重载:$url,workId:$workId")
        // A null or empty URL, or a null work id, returns the input as is.
        if (url.isNullOrEmpty() || workId == null) {
            ExtLog.dKnLoad("url或者workId为空,直接返回url")
            return url
        }
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return null
        }
        val workIdKeyInUrl = CTLoadUrlParamsUtils.getWorkIdKey("KN")
        val existKn = uri.getQueryParameter(workIdKeyInUrl)
        // A non-empty work id already in the URL means the URL is returned untouched.
        if (!existKn.isNullOrEmpty()) {
            ExtLog.dKnLoad("已经有workId")
            return url
        }
        return uri.buildUpon().apply {
            val courseUrlKeyInUrl = CTLoadUrlParamsUtils.getCourseUrlKey("KN")
            // The query is rebuilt from scratch, and repeated names collapse to their first value,
            // so ?a=1&a=2 keeps only a=1.
            clearQuery()
            //因为没有的添加新的workId
            uri.queryParameterNames.forEach { queryParameterName ->
                if (queryParameterName != courseUrlKeyInUrl) {
                    appendQueryParameter(
                        queryParameterName, uri.getQueryParameter(queryParameterName)
                    )
                }
            }
            // For example, ?x=1&<course key>=y with work id 5 becomes ?x=1&<work key>=5.
            appendQueryParameter(workIdKeyInUrl, workId.toString())
        }.build().toString().apply {
            ExtLog.dKnLoad("新的url:$this")
        }
    }
}
