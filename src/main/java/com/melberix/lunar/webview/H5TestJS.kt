/*
 * Bridges question-page JavaScript calls to native code. Methods that take JSON decode it and show
 * a parameter-error toast when it cannot be parsed. They then hand the extracted value to the
 * H5QuestionJsInterface implementation. toBrowser also checks the URL on the UI thread and
 * launches a viewer activity. canPlayTxtToAudio answers the page synchronously with a converted
 * JSON result. The nested CallBack interface lists messages an AI step page sends to native code.
 */
package com.melberix.lunar.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.melberix.lunar.bean.MessageObject
import com.melberix.lunar.bean.OpenPageBean
import com.melberix.lunar.bean.course.CSEventReportCompleteBean
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * jsImp receives the forwarded calls, and the same object is also passed to the superclass
 * constructor.
 */
class H5TestJS(private val mActivity: Activity?, private var jsImp: H5QuestionJsInterface) :
    H5QuestionJs(jsImp) {


    /**
     * 用系统浏览器打开url，找不到时交给其他可处理的应用
     */
    @JavascriptInterface
    fun toBrowser(json: Any) {
        // Stops before any parsing when isDestroy reports the activity as gone.
        if (isDestroy(mActivity)) {
            return
        }
        val url: String
        try {
            val `object` = JSONObject(json.toString())
            // A missing url key yields an empty string, which the TextUtils.isEmpty check below
            // rejects.
            url = `object`.optString("url")
        } catch (e: JSONException) {
            toastError(R.string.params_error)
            return
        }
        // The label lets a failed check leave only this lambda.
        mActivity?.runOnUiThread label@{

            try {
                if (TextUtils.isEmpty(url) || !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith(
                        "file:"
                    )
                ) {
                    toastError(R.string.params_error)
                    return@label
                }
                val intent1 = Intent(Intent.ACTION_VIEW,
                    Uri.parse(url))
                // This first tries an explicit browser component. If that activity is absent,
                // ActivityNotFoundException triggers a plain ACTION_VIEW fallback so any app that
                // handles the URL can open it.
                intent1.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity")
                // NEW_TASK is set only on this explicit attempt; the fallback intent starts
                // without it.
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mActivity?.startActivity(intent1)
            } catch (e1: ActivityNotFoundException) {
                try {
                    val intent1 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Any failure of the fallback is ignored without a toast.
                    mActivity?.startActivity(intent1)
                } catch (e: Exception) {
                }
            } catch (e2: RuntimeException) {
                // ActivityNotFoundException is caught first, so this branch sees only other
                // runtime failures, such as SecurityException.
                toastError(R.string.params_error)
            }
        }
    }

    @JavascriptInterface
    fun startAudioRecording(params: Any?, handler: CompletionHandler<Any>) {
        // params are ignored. The dsbridge handler goes to the implementation, which can complete
        // the JavaScript call later.
        jsImp.startAudioRecording(handler)

    }

    @JavascriptInterface
    fun stopAudioRecording(params: Any?) {
        jsImp.stopAudioRecording()
    }

    @JavascriptInterface
    fun downloadAndSaveImage(json: Any) {
        var url: String
        try {
            val `object` = JSONObject(json.toString())
            // A missing url is forwarded as an empty string; only unparsable JSON stops the call.
            url = `object`.optString("url")
        } catch (e: JSONException) {
            toastError(R.string.params_error)
            return
        }
        jsImp.downloadAndSaveImage(url)
    }

    @JavascriptInterface
    fun showOrHideNativeView(json: Any) {
        var show: Boolean
        try {
            val `object` = JSONObject(json.toString())
            // optBoolean gives false when isShow is absent or not boolean-like, so a missing flag
            // is passed on as false.
            show = `object`.optBoolean("isShow")
        } catch (e: JSONException) {
            toastError(R.string.params_error)
            return
        }
        jsImp.showOrHideNativeView(show)
    }

    @JavascriptInterface
    fun jumpNextStep(params: Any?) {
        jsImp.jumpNextStep()
    }


    @JavascriptInterface
    fun canPlayTxtToAudio(params: Any?): String {
        val json = JSONObject()
        // Wraps the implementation's answer under the canPlay key before GsonUtil.parseGson
        // converts it for the page.
        json.put("canPlay", jsImp.canPlayTxtToAudio())
        return GsonUtil.parseGson(json)
    }

    /**
     * AI 步骤网页发给原生的消息回调
     */
    interface CallBack {
        fun onOpenImPage(openPageBean: OpenPageBean)
        /**
         * These parameters are nullable, so implementers must handle a page that omits them.
         */
        fun onGetStepData(is_closed_loop: Boolean?, pass: Boolean?, grade: Int?, completeTime: Long?)
        fun onSetGlobalData(messageObject: MessageObject)
        fun onSetAudio(audio: Boolean?, background: Boolean?)
        fun onSetReportLogs(type: String, payload: String?)
        fun onClearReportLogs()
        fun onDownloadImage(imageUrl: String)
        fun onGetHorizontalPadding(horizontalPadding: Float)
        fun onSetIMMessageNum(num: Int)
        fun onSetIMShowActionEnable(actionEnable: Boolean)
        fun onSetTaskDone(done: Boolean?)
        fun onGetIsDisplayIMBtnStatus(displayIMBtnStatus: Boolean?)
        /**
         * Unlike the other members, these two return a value, which may be null.
         */
        fun onGetIsTaskTipsConfig(): Boolean?
        fun onGetIsTipsOpening(): Boolean?
        fun onSetTipsOpenStatus(isOpening: Boolean?, isLoading: Boolean?)
        fun onShowCloseExamModelBtn(show: Boolean?)
        fun onProcessIsCourseDetailsFlag(complete: Boolean, status: CSEventReportCompleteBean, payload: String?)
    }
}
