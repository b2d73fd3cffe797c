/*
 * Callbacks for a template page's answer, load success and failure.
 */
package com.melberix.lunar.webview

interface H5QuestionTemplateJsInterface {
    fun answerResult(result: String)
    fun loadComplete()
    fun loadFailure()
}
