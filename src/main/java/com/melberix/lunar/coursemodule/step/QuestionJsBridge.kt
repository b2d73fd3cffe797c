/*
 * Receives the H5 template page's callbacks and passes them on to the fragment. loadComplete marks
 * the step's resource as loaded and loadFailure does nothing. answerResult turns the page's score
 * into a star level, advances the step, reports the unlock once, then stops audio and reloads the
 * page.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.webview.H5QuestionTemplateJsInterface
import org.json.JSONObject

internal class QuestionJsBridge(private val fragment: CSH5TemplateStepFragment) : H5QuestionTemplateJsInterface {
    override fun loadComplete() {
        fragment.loadResourceSuccess()
    }

    override fun loadFailure() = Unit

    override fun answerResult(result: String) {
        // post runs the block on the main thread through the web view's message queue.
        fragment.dWebView?.post {
            try {
                // The value is read through toString, so both {"results":2} and {"results":"2"}
                // give 2, which maps to Middle.
                val results = JSONObject(result).get("results").toString().toInt()
                when (results) {
                    // results为1、2分别对应High、Middle，其余按Low处理
                    1 -> {
                        fragment.goNextStep("High")
                    }
                    2 -> {
                        fragment.goNextStep("Middle")
                    }
                    else -> {
                        fragment.goNextStep("Low")
                    }
                }
            } catch (ignore: Throwable) {
                // 解析失败时按低阶星级处理
                fragment.goNextStep("Low")
            }
            fragment.answered = true

            // Together with reload clearing isReportComplete, this limits the unlock report to one
            // per load.
            if (!fragment.isReportComplete) {
                fragment.reportStepUnlock(fragment)
                fragment.isReportComplete = true
            }

            fragment.postMsg(method = "stop_audio", null)
            // 刷新html
            fragment.dWebView?.reload()
        }
    }
}
