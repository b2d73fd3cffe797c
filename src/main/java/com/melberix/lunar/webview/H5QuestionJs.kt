/*
 * Bridges JavaScript in a WebView to native features. The page sends a JSON envelope to
 * postMessage, and its type field picks a branch. Other @JavascriptInterface methods take JSON
 * payloads to save a base64 image or share it to WeChat, QQ or a mini program. Most work is handed
 * to jsImpl, which supplies the Context, the loading indicator and the course and live-room
 * callbacks; the activity property derives an Activity from that Context on each read. Unknown
 * message types and the async entry point end in handleUpdate, which shows a toast and asks
 * CMAppUpdate to check for an update.
 */
package com.melberix.lunar.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import cn.melberix.android.share.interfaces.IshareResult
import com.callera.cutils.util.AppUtils
import com.melberix.cmappupdate.CMAppUpdate
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.AppInfo
import com.melberix.creativestore.jsbridge.bean.JsBridgeBaseBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.http.DsbridgeApi
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.BitmapUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.isAtLeastT
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.share.NewWxShareUtil
import com.melberix.share.ShareUtil
import com.melberix.share.WxShareUtil
import com.melberix.utils.util.CuActivityUtils
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.SPUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.StringReader
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * Open so subclasses can override shareQQ and shareQQwithImg; all other behaviour goes through the
 * jsImpl passed in here.
 */
open class H5QuestionJs(jsImpl: H5QuestionJsInterface) {
    /**
     * Public to read but assignable only inside this class; methods read it at call time rather
     * than caching its Context.
     */
    var jsImpl: H5QuestionJsInterface = jsImpl
        private set

    /**
     * Checked by save_photo and shareQQwithImg before they touch storage, except where
     * isAtLeastT() lets them skip the check.
     */
    private val permissions = buildImagePermissions()

    @JavascriptInterface
    fun postMessageAsyn(msg: Any, handler: CompletionHandler<Any>) {
        handleUpdate()
        handler.complete("error")
    }

    @JavascriptInterface
    fun postMessage(msg: Any): String? {
        // The envelope's payload is read per branch; the String returned here goes back to JS
        // synchronously, and null means no value.
        val jsonBean = GsonUtil.getInstance().fromJson(msg.toString(), JsBridgeBaseBean::class.java)
        when (jsonBean.type) {
            "WEB_REPORT_LUNAR" -> {
                // A report is sent only when the payload has report_platform, event_id and map; if
                // any is missing, the branch returns null without reporting.
                try {
                    val json = JSONObject(jsonBean.payloadStr)
                    if (!json.has(COMMON_REPORT_PLATFORM))
                        return null
                    if (json.has(EVENT_ID)) {
                        val eventId = json.getString(EVENT_ID)
                        if (json.has(COMMON_REPORT_MAP)) {
                            // getString also returns the JSON text of a nested object, so map may
                            // be an object or a string that holds one.
                            val map = json.getString(COMMON_REPORT_MAP)
                            // An empty map string becomes null here and then an empty HashMap at
                            // the send call.
                            val mapValue = if (TextUtils.isEmpty(map)) {
                                null
                            } else {
                                val mapType = object : TypeToken<HashMap<String, String>>() {}.type
                                Gson().fromJson<Any>(
                                    JsonReader(StringReader(map)),
                                    mapType
                                )
                            }
                            val reportPlatform = json.getString(COMMON_REPORT_PLATFORM)
                            // This is a substring test: "1", "12" and "0,1" all pass true, while
                            // "2" passes false.
                            if (reportPlatform.contains("1")) {
                                jsImpl.getContext()?.let {
                                    CmHelper.sendWebReport(it, eventId, mapValue as HashMap<String, String>? ?: HashMap(), true)
                                }
                            } else {
                                jsImpl.getContext()?.let {
                                    CmHelper.sendWebReport(it, eventId, mapValue as HashMap<String, String>? ?: HashMap(), false)
                                }
                            }
                            return null
                        }
                    }
                } catch (e: Exception) {
                    // Any parse or cast failure is only printed; the branch still returns null.
                    e.printStackTrace()
                }
                return null
            }
            "WEBVIEW_DID_FINISH" -> {
                jsImpl.webLoadFinish()
                return null
            }

            "STEP_ANSWER" -> {
                // A null payload makes the elvis return null before jsImpl is called.
                jsImpl.answerResult(jsonBean.payload?.toString() ?: return null)
                return null
            }
            "STEP_COMPLETE" -> {
                //setLevel回调
                jsImpl.setLevel(jsonBean.payload?.toString() ?: return null)
                return null
            }
            "GET_STEP_INFO" -> {
                // The String from jsImpl goes straight back to the page.
                return jsImpl.getStepInfo()
            }
            "GET_COURSE_INFO" -> {
                return jsImpl.getCourseInfo()
            }
            "GET_APP_INFO" -> {
                // The user id falls back to "0" when there is no cached user or id.
                return GsonUtil.getInstance()
                    .toJson(AppInfo(MelbeRixHelper.getCachedUserInfo()?.id?.toString()?: "0", "android", SystemUtil.getAppVersionName(), SystemUtil.getOsVersion(), SystemUtil.getVolume()))
            }
            "NEED_SHOW_GUIDE" -> {
                // The Boolean goes back to the page as the text "true" or "false".
                return needShowGuide(jsonBean.payload).toString()
            }
            "LiveRoom_Ready" -> {
                return jsImpl.liveReadyAndReturnLiveRoomInfo()
            }
            "LiveRoom_Event" -> {
                // Accepted names are LiveEnd and LiveError; a null payload, any other name or a
                // parse failure goes to enterLiveRoomError.
                try {
                    if (jsonBean.payload != null) {
                        val json: JSONObject? = JSONObject(jsonBean.payload.toString())
                        // A missing name gives "", which lands in the else branch.
                        val name = if (json?.has("name") == true) json.getString("name") else ""
                        when(name) {
                            "LiveEnd" -> { // 正常退出直播
                                jsImpl.enterLiveRoomEnd()
                            }
                            "LiveError" -> { // 直播异常事件
                                val errorMsg = if (json?.has("errorMsg") == true) json.getString("errorMsg") else null
                                jsImpl.enterLiveRoomError(errorMsg)
                                CMLog.createCustomLog().addIndex("error", jsonBean.payload.toString()).commitLogAndException("H5QuestionJs#postMessage#LiveRoom_Event", "直播间JS交互")
                            }
                            else -> { // 其他交互事件，不支持
                                enterLiveRoomError("暂不支持此事件：${jsonBean.payload}")
                            }
                        }
                    } else {
                        enterLiveRoomError("解析事件异常：payload 为空")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    enterLiveRoomError(e.message)
                }
                return null
            }
        }
        // Reached only when no branch above matched, because every matched branch returns.
        handleUpdate()
        return "error"
    }

    private fun enterLiveRoomError(errorMsg: String?) {
        // jsImpl is told of the error with a null message; the text reaches only the custom log.
        jsImpl.enterLiveRoomError(null)
        CMLog.createCustomLog().addIndex("error", errorMsg).commitLogAndException("H5QuestionJs#postMessage#LiveRoom_Event", "直播间JS交互")
    }

    private fun handleUpdate() {
        // The toast runs on the calling bridge thread; the update check is posted to the UI
        // thread, and only when the Context is an Activity.
        toastError("当前版本不支持,请更新APP到最新版本~")
        (jsImpl.getContext() as? Activity)?.runOnUiThread {
            CMAppUpdate.checkUpdate()
        }
    }

    /**
     * Each guide type has a one-shot flag. The first call reads the default true and writes false,
     * so every later call for that type returns false. Only the exact strings DRAG, PK and SELECT
     * match; any other payload returns false without touching storage.
     */
    private fun needShowGuide(payload: Any?): Boolean {
        if (payload == "DRAG") {
            val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
            val flag = sp.getBoolean("sp_first_guide_drag", true)
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("sp_first_guide_drag", false)
            return flag
        } else if (payload == "PK") {
            val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
            val flag = sp.getBoolean("sp_first_guide_pk", true)
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("sp_first_guide_pk", false)
            return flag
        } else if (payload == "SELECT") {
            val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
            val flag = sp.getBoolean("sp_first_guide_select", true)
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("sp_first_guide_select", false)
            return flag
        }
        return false
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    fun save_photo(msg: Any) {
        // Nothing happens without an Activity. Where isAtLeastT() is true the save runs straight
        // away; otherwise it runs only after the permission request is granted, and a denial does
        // nothing.
        val activity = this.activity
        activity?.runOnUiThread {
            if (isAtLeastT()) {
                saveBase64Image(activity, msg)
            } else {
                RequestPermissionHelper.checkPermission(
                    activity,
                    "需要读写文件权限",
                    "分享图片需要文件读写权限哦",
                    permissions
                ) { granted: Boolean ->
                    if (granted) {
                        saveBase64Image(activity, msg)
                    }
                }
            }
        }
    }

    /**
     * Recomputed on every read, and null when jsImpl has no Context.
     */
    val activity: Activity?
        get() = jsImpl.getContext()?.let { CuActivityUtils.getActivityByContext(it) }

    //前往微信分享给好友
    @JavascriptInterface
    fun share_wechat_session(shareContent: Any?) {
        val activity = this.activity
        // The install check runs on the bridge thread; only the toast is posted to the UI thread.
        if (!NewWxShareUtil.getApi().isWXAppInstalled) {
            activity?.runOnUiThread { toastError(R.string.wx_not_installed_hint) }
            return
        }
        try {
            val json = JSONObject(shareContent.toString())
            // A payload without image_base64 does nothing.
            if (json.has(COMMON_IMAGE_BASE64)) {
                val baseToString = json.getString(COMMON_IMAGE_BASE64)
                MainApplication.get()!!.let { mainApplication ->
                    ShareUtil(mainApplication).shareImage2Person(this.activity!!, baseToString, object : IshareResult {
                        // Only success shows a toast and sends the ShareReportEvent broadcast;
                        // cancel and failure are only logged.
                        override fun onSuccess(s: String) {
                            activity?.runOnUiThread  { toastSuccess(R.string.study_report_share_success_text) }
                            Log.e("OldJs", "share wechat friend success")
                            activity?.sendBroadcast(Intent("ShareReportEvent"))
                        }

                        override fun onCancel(s: String) { Log.e("OldJs", "share wechat onCancel = $s") }

                        override fun onFailure(s: String) {
                            Log.e("OldJs", "share wechat friend onFailure = $s")
                        }
                    })
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("OldJs", "share wechat friend  = " + e.localizedMessage)
        }
    }

    //前往微信分享到朋友圈
    @JavascriptInterface
    fun share_wechat_timeline(shareContent: Any?) {
        val activity = this.activity
        // Unlike the session share, the install check and the share both run on the UI thread.
        activity?.runOnUiThread {
            if (!NewWxShareUtil.getApi().isWXAppInstalled) {
                toastError(R.string.wx_not_installed_hint)
                return@runOnUiThread
            }
            try {
                val json = JSONObject(shareContent.toString())
                if (json.has(COMMON_IMAGE_BASE64)) {
                    val baseToString = json.getString(COMMON_IMAGE_BASE64)
                    MainApplication.get()!!.let {
                        ShareUtil(it).shareImage2Moment(activity!!, baseToString, object : IshareResult {
                            override fun onSuccess(s: String) {
                                activity.runOnUiThread  { toastSuccess(R.string.study_report_share_success_text) }
                                Log.e("OldJs", "share wechat1 success")
                                activity.sendBroadcast(Intent("ShareReportEvent"))
                            }

                            override fun onCancel(s: String) { Log.e("OldJs", "share wechat1 onCancel = $s") }
                            override fun onFailure(s: String) { Log.e("OldJs", "share wechat1 onFailure = $s") }
                        })
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.e("OldJs", "share wechat1 = " + e.localizedMessage)
            }
        }

    }

    @JavascriptInterface
    fun qq(shareContent: Any?) {
        // Passes the Activity as it is at call time; the null and destroyed checks happen in
        // shareQQ.
        shareQQ(activity, shareContent)
    }

    /**
     * Created once, on first access, with the Context jsImpl returns at that moment; later Context
     * changes are not picked up.
     */
    val shareQQ: Tencent? by lazy {
        Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            jsImpl.getContext(),
            "com.melberix.lunar.qq.fileprovider"
        )
    }

    open fun shareQQ(activity: Activity?, shareContent: Any?) {
        // Returns early if isDestroy reports the Activity as destroyed; parse errors later become
        // a failure toast.
        if (isDestroy(activity)) {
            return
        }
        activity?.runOnUiThread {
            try {
                val json = JSONObject(shareContent.toString())
                if (json.has(COMMON_IMAGE_BASE64)) {
                    val baseToString = json.getString(COMMON_IMAGE_BASE64)
                    shareQQwithImg(baseToString, activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                toastError("分享失败")
            }
        }
    }

    /**
     * An empty string is logged and dropped. With permissions held, the image is shared at once.
     * Where isAtLeastT() is true, it is shared without them. Otherwise WRITE_EXTERNAL_STORAGE is
     * requested through RxPermissions, which needs the Activity to be a FragmentActivity. A denial
     * shows a toast and calls PermissionUtils.simpleSetting.
     */
    open fun shareQQwithImg(imgBase64: String, activity: Activity) {
        if (TextUtils.isEmpty(imgBase64)) {
            MLog.e(
                DsbridgeApi.TAG, String.format(
                    Locale.CHINESE,
                    "share qq onFailure: bitmap is null"
                )
            )
            return
        }
        if (PermissionUtils.checkPermission(activity, permissions)) {
            shareQQImage(activity, imgBase64)
        } else {
            if (isAtLeastT()) {
                shareQQImage(activity, imgBase64)
                return
            }
            RxPermissions(activity as FragmentActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ?.subscribe { granted ->
                    if (granted) {
                        shareQQImage(activity, imgBase64)
                    } else {
                        toastError("需要读写权限，请授权")
                        PermissionUtils.simpleSetting(activity)
                    }
                }
        }
    }

    private fun shareQQImage(activity: Activity?, imgBase64: String) {
        if (null == activity) {
            toastError("分享失败")
            return
        }
        // A base64 string that does not decode to a bitmap ends in a failure toast.
        val bitmap = BitmapUtils.base64ToBitmap(imgBase64)
        if (null != bitmap) {
            // The millisecond timestamp keeps file names apart across shares.
            val name = "img_" + System.currentTimeMillis() + ".jpg"
            val fileUri =
                FileHelper.saveImage(activity, bitmap, name, 75)
            shareQQbyPath(activity, fileUri.toString())
        } else {
            toastError("分享失败")
        }
    }

    private fun shareQQbyPath(activity: Activity?, fileUri: String) {
        if (null == activity) {
            return
        }
        val bundle = Bundle()
        val uri = Uri.parse(fileUri)
        // The SDK bundle gets a file path resolved from the saved URI, not the URI string.
        bundle.putString("imageLocalUrl", FileHelper.getUriRealPath(activity, uri))
        // 5 为 QQ 纯图片分享类型
        bundle.putInt("req_type", 5)
        // A null shareQQ skips the install check and reaches the failure toast through the elvis
        // below.
        if (null != shareQQ && !shareQQ!!.isQQInstalled(activity)) {
            toastError("未安装QQ")
            return
        }
        shareQQ?.shareToQQ(activity, bundle, object : IUiListener {
            override fun onComplete(o: Any?) { toastSuccess("分享成功") }
            override fun onError(uiError: UiError?) { toastError("分享失败") }
            override fun onCancel() { toastError("取消分享") }
            override fun onWarning(i: Int) {}
        }) ?: toastError("分享失败")
    }

    @JavascriptInterface
    fun share_mini_program(shareContent: Any) {
        // Requires a live Activity and an installed com.tencent.mm; otherwise it returns with at
        // most a toast.
        activity?.let {
            if (isDestroy(it)) {
                return
            }
            if (!AppUtils.isAppInstalled(it, "com.tencent.mm", false)) {
                toastError(R.string.wx_no_installed_timeline)
                return
            }
            try {
                val json = JSONObject(shareContent.toString())
                // Nothing is shared unless all five keys are present.
                if (json.has(MINIPRO_URL) && json.has(MINIPRO_PATH) && json.has(MINIPRO_TITLE) && json.has(
                        MINIPRO_DESC
                    ) && json.has(MINIPRO_USER_NAME)
                ) {
                    // The same payload is sent through both WxShareUtil and NewWxShareUtil.
                    WxShareUtil
                        .shareMiniProgram(
                            json.getString(MINIPRO_USER_NAME), json.getString(MINIPRO_URL),
                            json.getString(MINIPRO_PATH), json.getString(MINIPRO_DESC),
                            json.getString(MINIPRO_TITLE), it
                        )
                    val url = json.getString(MINIPRO_URL)
                    val isHttp = !TextUtils.isEmpty(url) && url.contains("http")
                    NewWxShareUtil.shareMiniProgram(
                        json.getString(MINIPRO_USER_NAME),
                        json.getString(MINIPRO_PATH),
                        json.getString(MINIPRO_TITLE), json.getString(
                            MINIPRO_DESC
                        ), if (isHttp) url else "", if (isHttp) "" else url
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decoding and writing run on the io scheduler, and the callbacks run on the main thread. The
     * loading view shows on subscribe and hides on error or completion.
     */
    fun saveBase64Image(activity: Activity?, shareContent: Any) {
        try {
            val json = JSONObject(shareContent.toString())
            if (json.has(COMMON_IMAGE_BASE64)) {
                val baseToString = json.getString(COMMON_IMAGE_BASE64)
                Observable.create { emitter: ObservableEmitter<String> ->
                    val bitmap = BitmapUtils.base64ToBitmap(baseToString)
                    if (bitmap == null) {
                        // A failed decode goes to onError, which hides loading and shows the
                        // failure toast.
                        emitter.onError(Error("bitmap is null"))
                    } else {
                        val name = "kids/" + System.currentTimeMillis() + ".jpg"
                        val fileUri =
                            FileHelper.saveImage(activity!!, bitmap, name)
                        // A null URI gives an empty path, which is still passed to onNext.
                        val fileName = fileUri?.path ?: ""
                        emitter.onNext(fileName)
                        emitter.onComplete()
                    }
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {
                            jsImpl.showLoading()
                        }

                        override fun onError(e: Throwable) {
                            jsImpl.hideLoading()
                            toastError(R.string.study_report_pic_save_fail_text)
                            Log.e("FileHelper", "savePicFile failed : " + e.message)
                        }

                        override fun onComplete() {
                            jsImpl.hideLoading()
                        }

                        override fun onNext(fileName: String) {
                            // For a destroyed Activity the scan and toast are skipped; onComplete
                            // still hides loading.
                            if (isDestroy(activity)) return
                            // Asks the media scanner to index the new file by its path.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(File(fileName))
                            activity?.sendBroadcast(intent)
                            toastSuccess(R.string.study_report_pic_save_success_text)
                            Log.e("FileHelper", "savePicFile fileName = $fileName")
                        }
                    })
            }
            // Sent as soon as the payload parses, whether or not it had image_base64, and before
            // the asynchronous save finishes.
            activity?.sendBroadcast(Intent("ShareReportEvent"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * JSON keys the page must use in its payloads.
     */
    companion object {
        private const val COMMON_IMAGE_BASE64 = "image_base64"
        private const val COMMON_REPORT_PLATFORM = "report_platform"
        private const val COMMON_REPORT_MAP = "map"
        private const val EVENT_ID = "event_id"

        //参数
        private const val MINIPRO_URL = "url"
        private const val MINIPRO_PATH = "path"
        private const val MINIPRO_TITLE = "title"
        private const val MINIPRO_DESC = "desc"
        private const val MINIPRO_USER_NAME = "username"
    }
}
