/*
 * Hides the loading view and reports an upload's URL and size to the web page as JSON.
 */
package com.melberix.lunar.coursemodule.step

import com.alibaba.fastjson.JSONObject

/**
 * 回传上传成功结果给h5
 */
internal fun CSAiFragment.hideLoadAndReportUploadResult(url: String, size: Long) {
    loadView?.hide()
    JSONObject().apply {
        put("url", url)
        put("size", size)
    }.let {
        // Skipped when dWebView is null, so the page then receives nothing.
        dWebView?.callHandler("uploadFileResult", arrayOf(it.toString()))
    }
}
