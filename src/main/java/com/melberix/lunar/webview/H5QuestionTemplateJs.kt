/*
 * Handles synchronous JavaScript calls from a template page. Each call is a JSON string with
 * method and data fields, and the method name picks which callback receives it.
 */
package com.melberix.lunar.webview

import android.webkit.JavascriptInterface
import org.json.JSONObject

open class H5QuestionTemplateJs(private var jsImpl: H5QuestionTemplateJsInterface) {
    @JavascriptInterface
    fun webview_call_sync(msg: Any): String? {
        // A missing field or malformed JSON throws, is swallowed, and the call still returns null.
        try {
            val obj = JSONObject(msg.toString())
            val method = obj.getString("method")
            val data = obj["data"].toString()

            // Unknown method names are ignored.
            when(method){
                "answer_finish" ->  jsImpl.answerResult(data)
                "load_complete" -> jsImpl.loadComplete()
                "load_failure" -> jsImpl.loadFailure()
            }

        } catch (e: Throwable) {
        }
        return null
    }

    companion object
}
