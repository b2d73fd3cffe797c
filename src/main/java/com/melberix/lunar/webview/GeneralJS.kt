/*
 * Acts as a JavaScript bridge that lets web pages in a WebView trigger native actions: each
 * exposed method takes a JSON payload as Any?, turns it into text, reads fields with org.json or
 * Gson and hands the work to the JsInterface host. Most methods reach the Activity through
 * jsImp.getAct() and post their work with runOnUiThread, because bridge calls arrive on a WebView
 * background thread rather than the main thread. When the host or its Activity is null, those
 * posted calls do nothing. Parse failures usually end in an error toast, but the two payload-based
 * methods near the end drop them silently.
 */
package com.melberix.lunar.webview

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.bean.course.PurchaseContactH5Bean
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.dialog.pop.view.CoursePurchaseContactWxPopupView
import com.melberix.lunar.goVideo
import com.melberix.lunar.router
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.checkUriRight
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.ClassReminderPopupView
import com.melberix.lunarb2c.R
import com.melberix.share.showShareBase64Pop
import com.melberix.share.showShareTextPop
import com.prinetia.xzz.utils.SPUtil
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * jsImp is nullable and can be reassigned, and every use goes through a safe call, so a missing
 * host turns most bridge calls into no-ops rather than crashes.
 */
class GeneralJS(var jsImp: JsInterface?) : NoProguard {

    val TAG = "GeneralJS"

    fun showLoading(show: Boolean) {
        if (show) {
            jsImp?.showLoading()
        } else {
            jsImp?.hideLoading()
        }
    }

    /**
     * The payload is ignored and the call only switches the host to full screen on the UI thread.
     */
    @JavascriptInterface
    fun fullscreenMode(json: Any?) {
        jsImp?.getAct()?.runOnUiThread { jsImp?.fullScreen() }
    }

    @JavascriptInterface
    fun showNativeLoading(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            jsImp?.showLoading()
        }
    }

    @JavascriptInterface
    fun hideNativeLoading(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            jsImp?.hideLoading()
        }
    }

    @JavascriptInterface
    fun showNativeToast(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            try {
                // A payload without "msg", or a null payload that becomes the text "null", throws
                // here and ends in the error toast instead.
                val msg = JSONObject(json.toString()).getString("msg")
                msg.toastSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                routerErrorToast(jsImp?.getAct(), e.localizedMessage)
            }
        }
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun routerNavigateTo(json: Any?): String {
        // Parsing happens on the bridge thread before any UI posting, so a bad payload or a
        // missing "router" key throws a JSONException back to the JavaScript caller.
        val jsonObject = JSONObject(json.toString())
        val router = jsonObject.getString("router")
        // Navigation is posted and runs later, so the value returned below does not reflect
        // whether the navigation itself succeeded.
        jsImp?.getAct()?.runOnUiThread {
            // 只是用于跳转
            try {
                router(jsImp?.getAct(), router)
            } catch (e: Exception) {
                e.printStackTrace()
                routerErrorToast(jsImp?.getAct(), e.localizedMessage)
            }
        }

        // The result comes only from checkUriRight. It stays false when there is no Activity, the
        // route is empty, or parsing or checking throws. For example, {"router":""} returns
        // "false".
        var isTrue = false
        jsImp?.getAct()?.let {
            if (router != null
                    && router.isNotEmpty()) {
                try {
                    val checkUri = Uri.parse(router)

                    isTrue = checkUriRight(it, checkUri, router)
                } catch (e: Exception) {
                }
            }
        }

        // The result goes back to JavaScript as the text "true" or "false".
        return isTrue.toString()
    }

    @JavascriptInterface
    fun forceLandscapeScreen(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            //横屏
            jsImp?.forceLandscapeScreen()
        }
    }

    @JavascriptInterface
    fun forcePortraitScreen(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            //竖屏
            jsImp?.forcePortraitScreen()
        }
    }

    @JavascriptInterface
    fun openNativeVideoPlayer(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            try {
                // The payload needs a "url" key, otherwise the error toast is shown and no player
                // opens.
                val url = JSONObject(json.toString()).getString("url")
                goVideo(jsImp?.getAct(), url)
            } catch (e: Exception) {
                e.printStackTrace()
                routerErrorToast(jsImp?.getAct(), e.localizedMessage)
            }
        }
    }


    @JavascriptInterface
    fun showNativeShareComponent(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            try {
                val jsonObject = JSONObject(json.toString())
                // getString throws when "text" is absent, so a payload meant only for an image
                // must still include "text", for example as "".
                val shareText = jsonObject.getString("text")
                // Text takes priority: when it is non-empty, the image is never looked at. The
                // text share only opens if the host also returns a non-null page title.
                if (!TextUtils.isEmpty(shareText)) {
                    jsImp?.getAct()?.let { activity ->
                        jsImp?.getWebTitle()?.let { title ->
                            showShareTextPop(activity, shareText, title)
                        }
                    }
                    return@runOnUiThread
                }
                val image_base64 = jsonObject.getString("image_base64")
                if (!TextUtils.isEmpty(image_base64)) {
                    jsImp?.getAct()?.let { activity ->
                        showShareBase64Pop(activity, image_base64)
                    }
                    return@runOnUiThread
                }
                // This point is reached only when both keys are present and both are empty.
                routerErrorToast(jsImp?.getAct(), "分享的参数为空")
            } catch (e: Exception) {
                e.printStackTrace()
                routerErrorToast(jsImp?.getAct(), e.localizedMessage)
            }
        }
    }

    @JavascriptInterface
    fun executeAddWx(json: Any?) {
        jsImp?.getAct()?.runOnUiThread {
            try {
                val jsonObject = JSONObject(json.toString())
                val type = jsonObject.getInt("type")
                var isAddWeChat = false
                var isAddCompanyWeChat = false
                // Type 1 uses teacherWechatId and sets the WeChat flag. Type 2 uses phoneNumber
                // and sets the company flag. Any other type yields "", so nothing happens.
                val wxNumber = when (type) {
                    1 -> {
                        isAddWeChat = true
                        jsonObject.getString("teacherWechatId")
                    }
                    2 -> {
                        isAddCompanyWeChat= true
                        jsonObject.getString("phoneNumber")
                    }
                    else -> {
                        ""
                    }
                }
                if (wxNumber.isNotEmpty()) {
                    putTextIntoClip(MainApplication.get(), wxNumber)
                    R.string.cr_add_teacher_success.toastSuccess()
                    // Handler() binds to the current Looper, which is the main one here because
                    // this runs inside runOnUiThread. For example, {"type":2,"phoneNumber":"p"}
                    // copies "p", and 2000 ms later opens WeChat and stores addWeChat=false and
                    // addCompanyWeChat=true.
                    Handler().postDelayed({
                        openWechat(MainApplication.get())
                        SPUtil.getInstance().put("addWeChat", isAddWeChat)
                        SPUtil.getInstance().put("addCompanyWeChat", isAddCompanyWeChat)
                    }, 2000)
                }
            } catch (e: Exception) {
                // Errors here are only printed. Unlike the other methods, no toast is shown.
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun executeAddWxToAdvanced(json: Any?) {
        // 弹窗不可通过返回键或点击外部关闭，无动画，关闭后销毁
        fun showDialog(callback: SimpleCallback?, popupView: BasePopupView) {
            val builder = XPopup.Builder(jsImp?.getAct())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .isDestroyOnDismiss(true)
            // Only the main reminder popup passes a callback. The secondary dialogs are shown
            // without one.
            if (callback != null) {
                builder.setPopupCallback(callback)
            }
            builder.asCustom(popupView).show()
        }

        // Unlike executeAddWx, this opens WeChat at once, with no delay, and stores no flags.
        fun copyClipAndJumpWx(wxId: String?) {
            putTextIntoClip(MainApplication.get(), wxId)
            R.string.cr_add_teacher_success.toastSuccess()
            openWechat(MainApplication.get())
        }

        jsImp?.getAct()?.runOnUiThread {
            // The whole payload maps onto the bean directly, with no "payload" wrapper. There is
            // no try/catch around it.
            val purchaseContactH5Bean =
                GsonUtil.getInstance().fromJson(json.toString(), PurchaseContactH5Bean::class.java)


            val simpleCallback = object : SimpleCallback() {
                // The popup is filled in after it appears. Missing values fall back to "" for the
                // name and 1 for the method, and the help tip shows only when
                // showEnterpriseWeChatUrl is exactly true.
                override fun onShow(popupView: BasePopupView?) {
                    (popupView as? ClassReminderPopupView)?.apply {
                        updateCrAvatar(purchaseContactH5Bean.teacherAvatar)
                        updateTeacherName(purchaseContactH5Bean.teacherName ?: "")
                        updateCrQrCode(purchaseContactH5Bean.qrcode)
                        updateCrMethod(purchaseContactH5Bean.type ?: 1)
                        showHelpTip(purchaseContactH5Bean.showEnterpriseWeChatUrl == true)
                    }
                }
            }
            val type = purchaseContactH5Bean.type
            // This is computed once and captured by the listener below. A type other than 1 or 2
            // gives "".
            val addWxNumber = when (type) {
                1 -> {
                    purchaseContactH5Bean.teacherWechatId
                }
                2 -> {
                    purchaseContactH5Bean.phoneNumber
                }
                else -> {
                    ""
                }
            }

            val listener = object : ClassReminderPopupView.IReminderControlListener {
                override fun doAddWx(view: View) {
                    val type = purchaseContactH5Bean.type
                    // Type 1 copies the ID straight away. Every other type, including null, first
                    // shows an instruction dialog and copies only when its center button is
                    // pressed.
                    if (type == 1) {
                        CmHelper.sendClickAddTeacher(view.context,purchaseContactH5Bean.type)
                        // 复制微信号
                        copyClipAndJumpWx(addWxNumber)
                    } else {
                        // 显示二次弹窗（动图）
                        val listener=object : CommonDialog.IControlListener{
                            override fun onCenterButtonClick(view: View) {
                                CmHelper.sendClickAddTeacher(view.context,purchaseContactH5Bean.type)
                                copyClipAndJumpWx(addWxNumber)
                            }
                        }
                        CommonDialog(jsImp?.getAct()!!, 2,listener).apply {
                            setTitle("请按照动图所示一步步添加班主任企业微信哦")
                            setCenterButtonText("懂啦，去添加")
                            showDialog(null, this)
                        }
                    }
                }

                override fun doHelpClick(view:View) {
                   CmHelper.sendClickAddTeacherHelp(view.context,purchaseContactH5Bean.type)
                    // The help action opens a second non-dismissable popup that receives
                    // enterpriseWeChatUrl.
                    showDialog(null, CoursePurchaseContactWxPopupView(jsImp?.getAct()!!, purchaseContactH5Bean.enterpriseWeChatUrl))
                }
            }
            // 显示班级提醒弹窗
            showDialog(simpleCallback, ClassReminderPopupView(jsImp?.getAct()!!, listener))
        }
    }

    @JavascriptInterface
    fun templateToCreatePage(data: Any) {
        try {
            // The payload must wrap its data under "payload". That value is read as text and
            // mapped by Gson.
            val jsonObject = JSONObject(data.toString()).getString("payload")
            val fromJson = Gson().fromJson(jsonObject, TemplateToCreatePage::class.java)
            // This call is not posted to the UI thread, so the host method runs on the bridge
            // thread. Any failure, including a missing key, is silently ignored.
            jsImp?.templateToCreatePage(fromJson)
        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun modifyNativeTitle(data: Any) {
        try {
            // This follows the same {"payload": ...} shape and silent failure as
            // templateToCreatePage, and also runs on the bridge thread.
            jsImp?.modifyNativeTitle(
                    Gson().fromJson(
                            JSONObject(data.toString()).getString("payload"),
                            WebTitleConfig::class.java)
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * 语音识别开关回调：status 为 true 开始识别，false 结束，callback 用于回传启动结果
     */
    interface CallBack {
        /**
         * Both parameters are nullable, so implementations must cope with a missing handler or
         * status.
         */
        fun onGetVoiceStatus(callback: wendu.dsbridge.CompletionHandler<Any>?, status: Boolean?)
    }
}
