/*
 * Gives web pages access to native Android features through JavaScript bridge methods. Each
 * @JavascriptInterface method reads a message from the page, usually JSON text parsed with
 * org.json or Gson, and passes the work to one of three places: the host activity from jsImp, the
 * listener set through setJsListener, or app-wide helpers and LiveData. Bridge calls arrive on a
 * WebView background thread, so methods that touch views, toasts or activities post that work with
 * runOnUiThread or changeToMainThread. Image sharing and saving share one path: base64 text is
 * decoded to a bitmap and written to a file, then handed to QQ, WeChat or the media scanner. On
 * older Android versions, storage permission is requested before that. Most methods catch parse
 * failures and return quietly or show a toast, so a bad message does not throw back into the
 * bridge.
 */
package com.melberix.lunar.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.share.interfaces.IshareResult
import com.callera.cutils.util.AppUtils
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.AsoReportEvent
import com.melberix.creativestore.jsbridge.bean.JsBridgeBaseBean
import com.melberix.lunar.bean.ShareNativeBean
import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.data.CertificateBean
import com.melberix.lunar.dialog.pop.ShareCertificateDialog
import com.melberix.lunar.goLogin
import com.melberix.lunar.encode
import com.melberix.lunar.router
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.http.DsbridgeApi
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.APPUtils
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.BitmapUtils
import com.melberix.lunar.util.ClipUtil
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.SoundPoolManager
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.isAtLeastT
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.jumpToApp
import com.melberix.lunar.util.jumpToAppMarket
import com.melberix.lunar.util.getMiniProgramName
import com.melberix.share.NewWxShareUtil
import com.melberix.share.ShareUtil
import com.melberix.share.WxShareUtil
import com.melberix.share.showNativePop
import com.melberix.share.showShareDefaultWithMiniProgram
import com.melberix.zhongcao.bean.feeds.FeedsLikeBean
import com.melberix.zhongcao.bean.follow.FollowAuthorBean
import com.melberix.zhongcao.helper.RefreshUIHelper
import com.melberix.zhongcao.util.isAppInstall
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.Utils
import com.prinetia.xzz.utils.notify.NotificationUtil
import com.melberix.lunarb2c.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.StringReader
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 交互类
 */
class OldJs(val jsImp: JsInterface?) {

    /**
     * Receives video size, sensor toggles, refresh requests and picture-work openings. It stays
     * null until setJsListener is called, and every use is a null-safe call, so those messages are
     * dropped until then.
     */
    private var jsListener: DsbridgeApi.JsListener? = null
    /**
     * QQ client, created lazily by is_qq_installed or shareQQbyPath, whichever runs first, and
     * then reused by both.
     */
    private var shareQQ: Tencent? = null
    /**
     * Image permission set checked by shareQQwithImg and save_photo before they write image files.
     */
    private val permissions = buildImagePermissions()

    /**
     * Holds whether the page asked to intercept the back key; observers read it after
     * switch_intercept_back posts a value.
     */
    val switch = MutableLiveData<Boolean>()

    /**
     * The message is ignored; login opens with source "web" on the UI thread, and nothing happens
     * when there is no host activity.
     */
    @JavascriptInterface
    fun native_login(msg: Any?) {
        jsImp?.getAct()?.runOnUiThread { goLogin(jsImp?.getAct(), "web") }
    }

    /**
     * Returns the app version name; the message is ignored.
     */
    @JavascriptInterface
    fun get_app_version(msg: Any?): String {
        return APPUtils.getVersionName(MainApplication.get())
    }

    /**
     * Gives the same result as get_app_version, so pages calling either name get the version.
     */
    @JavascriptInterface
    fun getAppVersion(msg: Any?): String {
        return APPUtils.getVersionName(MainApplication.get())
    }

    /**
     * Serializes an AsoReportEvent built with 4 into JSON for the page; the message is ignored.
     */
    @JavascriptInterface
    fun request_device_info(msg: Any?): String? {
        return GsonUtil.getInstance().toJson(
            AsoReportEvent(4)
        )
    }

    /**
     * Returns an empty string whether or not jsImp is set, after asking the host to start native
     * tracking.
     */
    @JavascriptInterface
    fun begin_native_track(msg: Any?): String? {
        jsImp?.beginNativeTrack()
        return ""
    }

    /**
     * Returns the host's mobile info, or an empty string when there is no host.
     */
    @JavascriptInterface
    fun get_app_mobile_request(msg: Any?): String? {
        return if (jsImp != null) jsImp.getAppMobileInfo() else ""
    }

    /**
     * 复制 msg 到剪贴板并打开微信
     *
     * @return success | fail
     */
    @JavascriptInterface
    fun open_wechat_official_account(msg: Any): String {
        // The whole message text is copied to the clipboard. The copy toast is shown before WeChat
        // is opened, and the return value reports only whether WeChat could be opened.
        val wx: String = msg.toString()
        ClipUtil.clip(jsImp?.getAct(), wx, false)
        jsImp?.getAct()?.runOnUiThread {
            toastSuccess(R.string.buy_course_has_cpoy_opening_text)
        }
        // "success" when openWxApp returns true; otherwise an error toast is posted to the UI
        // thread and "fail" is returned.
        return if (ShareUtil(jsImp?.getAct()).openWxApp()) "success" else {
            jsImp?.getAct()?.runOnUiThread {
                toastError(R.string.buy_course_cannot_open_wx_text)
            }
            "fail"
        }
    }

    /**
     * 如果有 applicationId 且未安装该应用则跳转到对应应用市场，
     * 否则按 router 跳转
     */
    @JavascriptInterface
    fun check_or_start_app(msg: Any) {
        // All work, including the error toast, runs on the UI thread. The message must arrive as a
        // JSONObject instance: plain text makes the cast yield null, both fields stay null, and
        // nothing happens.
        jsImp?.getAct()?.runOnUiThread {
            try {
                val app = msg as? JSONObject
                val applicationId = if (app != null && app.has("applicationId")) {
                    app.getString("applicationId")
                } else null
                val routerUrl = if (app != null && app.has("router")) {
                    app.getString("router")
                } else null
                // Three outcomes follow. If the target is this app, it routes internally with
                // routerUrl (which may be null) and skips the install check. If it is another
                // installed app, jumpToApp(routerUrl, id) runs. If that app is missing, the app
                // market opens.
                if (applicationId == Utils.getApp().packageName) {
                    router(Utils.getApp().applicationContext, routerUrl)
                    return@runOnUiThread
                }
                // A missing applicationId ends here with no action, even when a router value was
                // given.
                if (applicationId != null) {
                    if (AppUtils.isAppInstalled(
                            Utils.getApp().applicationContext, applicationId, false)) {
                        jumpToApp(routerUrl, applicationId)
                    } else {
                        //跳转应用市场
                        jumpToAppMarket(applicationId)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while reading fields or jumping is printed and reported
                // with a toast.
                e.printStackTrace()
                toastError("跳转应用异常")
            }
        }
    }

    /**
     * native 检测到 wechat
     *
     * @return "true" | "false"
     */
    @JavascriptInterface
    fun is_wechat_installed(msg: Any?): String? {
        // Answers with the strings "true" or "false" rather than a Boolean.
        return if (ShareUtil(jsImp?.getAct()).isWxInstalled) "true" else "false"
    }

    @JavascriptInterface
    fun check_app_install(msg: Any?): Boolean? {
        // The whole message text is used as the package name to check.
        return isAppInstall(jsImp?.getAct(), msg.toString())
    }

    @JavascriptInterface
    fun check_notification_toggle(msg: Any?): String {
        // Without a host activity this returns "false", the same answer as disabled notifications.
        val notificationsEnabled = jsImp?.getAct()?.let {
            NotificationManagerCompat.from(it).areNotificationsEnabled()
        } ?: false
        return notificationsEnabled.toString()
    }

    @JavascriptInterface
    fun open_notification_toggle(msg: Any?) {
        // Opens notification settings through NotificationUtil; nothing happens without an
        // activity.
        jsImp?.getAct()?.let {
            NotificationUtil.openNotificationSettings(it)
        }
    }

    /**
     * 刷新种草列表
     *
     */
    @JavascriptInterface
    fun refresh_plantgrass_list(msg: Any?) {
        // Dispatches on "type": 1 refreshes follow state, 2 refreshes likes, 3 refreshes
        // attendance. A missing or unknown type does nothing, and any parse failure is swallowed
        // silently.
        try {
            val json = JSONObject(msg.toString())
            val type = if (json.has("type")) json.getInt("type") else null
            if (type == 1) { //关注
                refreshFollow(json)
            } else if (type == 2) { //点赞
                refreshLike(json)
            } else if (type == 3) {
                refreshAttendance()
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Posts a fresh Any so observers of refreshAttendance get a new value on every call.
     */
    private fun refreshAttendance() {
        RefreshUIHelper.refreshAttendance.postValue(Any())
    }

    /**
     * Only contentId is required; likeCount and likeFlag are passed as null when absent. For
     * example, {"contentId":7,"likeFlag":1,"likeCount":20} posts FeedsLikeBean("7", 20, 1).
     */
    private fun refreshLike(json: JSONObject) {
        val likeFlag = if (json.has("likeFlag")) json.getInt("likeFlag") else null
        val likeCount = if (json.has("likeCount")) json.getLong("likeCount") else null
        val contentId = if (json.has("contentId")) json.getInt("contentId") else null
        if (contentId != null) {
            val likeBean = FeedsLikeBean(contentId.toString(), likeCount, likeFlag)
            RefreshUIHelper.refreshLike.postValue(likeBean)
        }
    }

    /**
     * authorId is required. starFlag 1 means followed; any other value, or none, gives false. For
     * example, {"authorId":"a1","starFlag":0} posts FollowAuthorBean("a1", false).
     */
    private fun refreshFollow(json: JSONObject) {
        val starFlag = if (json.has("starFlag")) json.getInt("starFlag") else null
        val authorId = if (json.has("authorId")) json.getString("authorId") else null
        if (authorId != null) {
            // postValue is used because this runs on the bridge thread. LiveData delivers on the
            // main thread, and if several posts land before delivery, only the last one is seen.
            RefreshUIHelper.refreshFollow.postValue(
                FollowAuthorBean(authorId, starFlag == 1))
        }
    }

    /**
     * native 检测到 qq
     *
     */
    @JavascriptInterface
    fun is_qq_installed(msg: Any?): String? {
        //判断是否安装了qq
        var isQQShare = false
        // Without an activity the answer is "false". The client created here is kept in shareQQ
        // for later shares.
        jsImp?.getAct()?.let { act ->
            if (shareQQ == null) {
                shareQQ = Tencent.createInstance("YOUR_QQ_APP_ID", act, "com.melberix.lunar.qq.fileprovider")
            }
            shareQQ?.let { QQ ->
                isQQShare = QQ.isQQInstalled(act)
            }
        }
        return if (isQQShare) "true" else "false"
    }

    @JavascriptInterface
    fun get_user_id(msg: Any?): Long {
        // Returns 0 when there is no host or the host returns null.
        return jsImp?.getUserID() ?: 0L
    }

    @JavascriptInterface
    fun show_failure_view(msg: Any?) {
        // The error view is shown on the UI thread.
        jsImp?.getAct()?.runOnUiThread {
            jsImp?.showError()
        }
    }

    /**
     * native 检测到 wechat
     *
     * @param msg [{
     * "image_base64": "iVBORw0KGgoAAAANSUhEUgAABUEAAAMQCAIAAACtxAtTAAA..."
     * }]
     */
    @JavascriptInterface
    fun share_wechat_timeline(msg: Any?) {
        // The WeChat check runs on the UI thread first; when WeChat is missing, a toast is shown
        // and the message is never parsed.
        jsImp?.getAct()?.runOnUiThread {
            if (!NewWxShareUtil.getApi().isWXAppInstalled) {
                toastError(R.string.wx_not_installed_hint)
                return@runOnUiThread
            }
            try {
                val json = JSONObject(msg.toString())
                // A message without image_base64 is ignored silently.
                if (json.has("image_base64")) {
                    val imageBase64 = json.getString("image_base64")
                    // Shares the base64 image to WeChat moments. On success it posts a toast and
                    // broadcasts a ShareReportEvent intent; cancel and failure are only logged.
                    ShareUtil(MainApplication.get()!!).shareImage2Moment(
                        jsImp?.getAct()!!,
                        imageBase64,
                        object : IshareResult {
                            override fun onSuccess(platform: String) {
                                jsImp?.getAct()?.runOnUiThread {
                                    toastSuccess(R.string.study_report_share_success_text)
                                }
                                Log.e("OldJs", "share wechat1 success")
                                jsImp?.getAct()?.sendBroadcast(Intent("ShareReportEvent"))
                            }

                            override fun onCancel(platform: String) {
                                Log.e("OldJs", "share wechat1 onCancel = $platform")
                            }

                            override fun onFailure(s: String) {
                                Log.e("OldJs", "share wechat1 onFailure = $s")
                            }
                        })
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here, which covers non-JSON messages.
                e.printStackTrace()
                Log.e("OldJs", "share wechat1 = ${e.localizedMessage}")
            }
        }
    }

    /**
     * native 检测到 qq
     *
     * @param msg [{
     * "image_base64": "iVBORw0KGgoAAAANSUhEUgAABUEAAAMQCAIAAACtxAtTAAA..."
     * }]
     */
    @JavascriptInterface
    fun qq(msg: Any?) {
        // Passes the current activity, which may be null; shareQQ then does nothing for a null or
        // destroyed activity.
        shareQQ(jsImp?.getAct(), msg)
    }

    /**
     * Parses on the UI thread and hands image_base64 to shareQQwithImg. Any exception along the
     * way, including ones thrown inside shareQQwithImg, ends in a failure toast.
     */
    fun shareQQ(activity: Activity?, msg: Any?) {
        if (isDestroy(activity)) return
        activity?.runOnUiThread {
            try {
                val json = JSONObject(msg.toString())
                if (json.has("image_base64")) {
                    val imageBase64 = json.getString("image_base64")
                    shareQQwithImg(imageBase64, activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                toastError("分享失败")
            }
        }
    }

    /**
     * Checks run in order. Empty text stops with a log. Already granted image permissions share at
     * once. When isAtLeastT is true, it shares without asking. Otherwise it requests write storage
     * and, on refusal, shows a toast and opens settings.
     */
    fun shareQQwithImg(imageBase64: String, activity: Activity) {
        if (TextUtils.isEmpty(imageBase64)) {
            MLog.e(DsbridgeApi.TAG, String.format(Locale.CHINESE, "share qq onFailure: bitmap is null"))
            return
        }
        if (PermissionUtils.checkPermission(activity, permissions)) {
            shareQQImage(activity, imageBase64)
            return
        }
        if (isAtLeastT()) {
            shareQQImage(activity, imageBase64)
        } else {
            // The cast needs a FragmentActivity. If the cast fails, the exception is caught by
            // shareQQ's handler, which shows the failure toast.
            RxPermissions(activity as FragmentActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ?.subscribe { aBoolean ->
                    if (aBoolean) {
                        shareQQImage(activity, imageBase64)
                    } else {
                        toastError("需要读写权限，请授权")
                        PermissionUtils.simpleSetting(activity)
                    }
                }
        }
    }

    /**
     * Decodes the base64 text and saves it as img_<millis>.jpg, passing 75 to saveImage, then
     * shares the saved URI. A null activity or an undecodable image shows the failure toast
     * instead.
     */
    private fun shareQQImage(activity: Activity?, imageBase64: String) {
        if (activity != null) {
            val bitmap = BitmapUtils.base64ToBitmap(imageBase64)
            if (bitmap != null) {
                // The millisecond timestamp keeps repeated shares from reusing one file name.
                val filename = "img_" + System.currentTimeMillis() + ".jpg"
                val uri = FileHelper.saveImage(activity, bitmap, filename, 75)
                shareQQbyPath(activity, uri.toString())
            } else toastError("分享失败")
        } else toastError("分享失败")
    }

    /**
     * The URI string is turned back into a real file path by FileHelper and sent as imageLocalUrl,
     * with req_type 5.
     */
    private fun shareQQbyPath(activity: Activity?, absolutePath: String) {
        if (activity == null) return
        val params = Bundle()
        val uri = Uri.parse(absolutePath)
        params.putString("imageLocalUrl", FileHelper.getUriRealPath(activity, uri))
        params.putInt("req_type", 5)
        // Reuses the client from is_qq_installed when one exists; otherwise it is created here.
        if (shareQQ == null) {
            shareQQ = Tencent.createInstance("YOUR_QQ_APP_ID", activity, "com.melberix.lunarb2c.qq.fileprovider")
        }
        // When QQ is missing, a toast is shown and shareToQQ is never called.
        if (shareQQ != null && !shareQQ!!.isQQInstalled(activity)) {
            toastError("未安装QQ")
            return
        }
        if (shareQQ != null) {
            // The listener toasts success, failure or cancel; warnings are ignored.
            shareQQ!!.shareToQQ(activity, params, object : IUiListener {
                override fun onComplete(o: Any?) {
                    toastSuccess("分享成功")
                }

                override fun onError(uiError: UiError?) {
                    toastError("分享失败")
                }

                override fun onCancel() {
                    toastError("取消分享")
                }

                override fun onWarning(i: Int) {}
            })
        } else toastError("分享失败")
    }

    /**
     * native 检测到 wechat
     *
     * @param msg [{
     * "image_base64": "iVBORw0KGgoAAAANSUhEUgAABUEAAAMQCAIAAACtxAtTAAA..."
     * }]
     */
    @JavascriptInterface
    fun share_wechat_session(msg: Any?) {
        // Unlike share_wechat_timeline, the check and parsing run on the bridge calling thread;
        // only the toasts are posted to the UI thread.
        if (!NewWxShareUtil.getApi().isWXAppInstalled) {
            jsImp?.getAct()?.runOnUiThread { toastError(R.string.wx_not_installed_hint) }
            return
        }
        try {
            val json = JSONObject(msg.toString())
            if (json.has("image_base64")) {
                val imageBase64 = json.getString("image_base64")
                // Same flow as share_wechat_timeline, but shareImage2Person sends the image to a
                // chat instead of moments.
                ShareUtil(MainApplication.get()!!).shareImage2Person(
                    jsImp?.getAct()!!,
                    imageBase64,
                    object : IshareResult {
                        override fun onSuccess(platform: String) {
                            jsImp?.getAct()?.runOnUiThread {
                                toastSuccess(R.string.study_report_share_success_text)
                            }
                            Log.e("OldJs", "share wechat friend success")
                            jsImp?.getAct()?.sendBroadcast(Intent("ShareReportEvent"))
                        }

                        override fun onCancel(platform: String) {
                            Log.e("OldJs", "share wechat onCancel = $platform")
                        }

                        override fun onFailure(s: String) {
                            Log.e("OldJs", "share wechat friend onFailure = $s")
                        }
                    })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("OldJs", "share wechat friend  = ${e.localizedMessage}")
        }
    }

    @JavascriptInterface
    fun update_video_wh(msg: Any) {
        // Does nothing for a destroyed activity or when no listener is set. Width and height are
        // both required and read as ints, so {"width":1280,"height":720} calls
        // executeUpdateVideoWh(1280, 720).
        if (isDestroy(jsImp?.getAct())) return
        try {
            val json = JSONObject(msg.toString())
            if (json.has("width") && json.has("height") && jsListener != null) {
                val width = json.getInt("width")
                val height = json.getInt("height")
                jsListener?.executeUpdateVideoWh(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.d(DsbridgeApi.TAG, "update video wh = ${e.localizedMessage}")
        }
    }

    /**
     * When isAtLeastT is true, the image is saved directly. Otherwise RequestPermissionHelper
     * first asks with an explanation, and only a positive answer leads to the RxPermissions
     * request for write storage. Only a granted result saves the image.
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun save_photo(any: Any) {
        jsImp?.getAct()?.runOnUiThread {
            if (isAtLeastT()) {
                saveBase64Image(any)
            } else {
                // A host activity is required here; the non-null assertion throws when there is
                // none.
                val activity: AppCompatActivity = jsImp?.getAct()!!
                RequestPermissionHelper.checkPermission(
                    activity,
                    "需要读写文件权限",
                    "分享图片需要文件读写权限哦",
                    permissions
                ){
                    if (it) {
                        RxPermissions(jsImp?.getAct()!!)
                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(object : DisposableObserver<Permission>() {
                                override fun onNext(permission: Permission) {
                                    if (permission.granted) {
                                        saveBase64Image(any)
                                    } else {
                                        // A denied permission is routed to onError by hand, which
                                        // only logs, so the user sees no toast.
                                        val error = IllegalArgumentException(
                                            jsImp?.getAct()?.getString(R.string.study_report_exception_has_no_extar_permission))
                                        onError(error)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    Log.e("OldJs", "pic save failed")
                                }

                                override fun onComplete() {
                                    Log.e("OldJs", "pic onComplete")
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * JSON parsing happens on the caller's thread. Decoding and file writing run on an IO thread,
     * and results come back on the main thread. Loading is shown when the subscription starts and
     * hidden on completion or error.
     */
    fun saveBase64Image(any: Any) {
        try {
            val json = JSONObject(any.toString())
            if (json.has("image_base64")) {
                // Subscribing on the main thread matters because RxJava calls onSubscribe on the
                // subscribing thread, and that is where showLoading runs.
                changeToMainThread {
                    val imageBase64 = json.getString("image_base64")
                    Observable
                        .create<String> { emitter ->
                            val bitmap = BitmapUtils.base64ToBitmap(imageBase64)
                            if (bitmap == null) {
                                // An undecodable string becomes an error, which hides loading and
                                // shows the failure toast.
                                emitter.onError(Error("bitmap is null"))
                            } else {
                                val activity: Activity = jsImp?.getAct()!!
                                // The name carries a "kids/" prefix and a millisecond timestamp.
                                val filename =
                                    "kids/" + System.currentTimeMillis() + ".jpg"
                                val uri = FileHelper.saveImage(activity, bitmap, filename)
                                // Emits the saved URI's path, or an empty string when saveImage
                                // returns null; onNext builds a file URI from this value.
                                emitter.onNext(uri?.path ?: "")
                                emitter.onComplete()
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<String> {
                            override fun onSubscribe(d: Disposable) {
                                jsImp?.showLoading()
                            }

                            override fun onComplete() {
                                jsImp?.hideLoading()
                            }

                            override fun onError(e: Throwable) {
                                jsImp?.hideLoading()
                                toastError(R.string.study_report_pic_save_fail_text)
                                Log.e("FileHelper", "savePicFile failed : " + e.message)
                            }

                            override fun onNext(fileName: String) {
                                if (isDestroy(jsImp?.getAct())) return
                                // Asks the media scanner to index the new file so other apps can
                                // see it.
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                val uri = Uri.fromFile(File(fileName))
                                intent.data = uri
                                jsImp?.getAct()?.sendBroadcast(intent)
                                toastSuccess(R.string.study_report_pic_save_success_text)
                                Log.e("FileHelper", "savePicFile fileName = $fileName")
                            }
                        })
                }
            }
            // Sent whenever the message parses as JSON, with or without image_base64, and before
            // the asynchronous save has finished.
            jsImp?.getAct()?.sendBroadcast(Intent("ShareReportEvent"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun copy_link(any: Any?) {
        // The URL is copied using the application context. A missing "url" key shows a failure
        // toast, and ShareReportEvent is broadcast in both cases once the JSON parses.
        try {
            val jsonObject = JSONObject(any.toString())
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                ClipUtil.clip(MainApplication.get()!!, url)
                jsImp?.getAct()?.runOnUiThread {
                    toastSuccess(R.string.copy_link_success)
                }
                Log.e("OldJs", "copy link success$url")
            } else {
                jsImp?.getAct()?.runOnUiThread {
                    toastError(R.string.copy_link_failure)
                }
                Log.e("OldJs", "copy link failed jsonObject.has not url ")
            }
            jsImp?.getAct()?.sendBroadcast(Intent("ShareReportEvent"))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("OldJs", "copy link failed ${e.localizedMessage}")
        }
    }

    /**
     * Runs the action at once when already on the main looper; this branch skips the destroyed
     * check. From other threads, the action is dropped if the activity is destroyed or missing,
     * and otherwise posted to its UI thread.
     */
    fun changeToMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke()
            return
        }
        if (isDestroy(jsImp?.getAct())) return
        jsImp?.getAct()?.runOnUiThread(action)
    }

    @JavascriptInterface
    fun playClickVoice(msg: Any?) {
        // The click sound plays on the UI thread; the message is ignored.
        jsImp?.getAct()?.runOnUiThread {
            SoundPoolManager.instance.play(R.raw.click_ui_audio)
        }
    }

    /**
     * native 收到 native url
     *
     * @param msg [{
     * "bcmUrl": "http://xxxx",
     * "workId": "12311111"
     * }]
     */
    @JavascriptInterface
    fun goWebPlayer(msg: Any) {
        jsImp?.getAct()?.runOnUiThread {
            try {
                val json = JSONObject(msg.toString())
                if (json.has("bcmUrl")) {
                    val workId = if (json.has("workId")) {
                        json.getString("workId")
                    } else ""
                    val url =
                        "melberix://lunarb2c/player?url=" + json.getString("bcmUrl") + "&workid=" + workId
                    router(jsImp?.getAct(), url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.d(DsbridgeApi.TAG, "show back = ${e.localizedMessage}")
            }
        }
    }

    /**
     * web 上报事件
     *
     * @param msg [{
     * "event_id": "T0101",
     * "map": {
     *
     * }
     * }]
     */
    @JavascriptInterface
    fun web_report_lunar(msg: Any) {
        // event_id is required. The optional "map" is parsed by Gson into string pairs, and a
        // missing or empty map is sent as an empty HashMap.
        try {
            val json = JSONObject(msg.toString())
            if (json.has("event_id")) {
                val eventId = json.getString("event_id")
                val map = if (json.has("map")) {
                    // org.json's getString returns the JSON text of a nested object, so "map" may
                    // arrive either as an object or as a JSON string.
                    val mapStr = json.getString("map")
                    if (mapStr != null && mapStr.isNotEmpty()) {
                        val reader = JsonReader(StringReader(mapStr))
                        val type = object : TypeToken<HashMap<String, String?>?>() {}.type
                        Gson().fromJson<HashMap<String, String>>(reader, type)
                    } else {
                        null
                    }
                } else null
                // Nothing is reported when there is no host activity.
                jsImp?.getAct()?.let { CmHelper.sendWebReport(it, eventId, map ?: hashMapOf()) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun postMessageAsyn(msg: Any, handler: CompletionHandler<Any?>) {
        // The handler is completed with an empty string only for type "purchase_way"; other types
        // never complete it, and parse errors are swallowed.
        try {
            val bean = GsonUtil.getInstance().fromJson(msg.toString(), JsBridgeBaseBean::class.java)
            if (bean.type == "purchase_way") {
                handler.complete("")
            }
        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun postMessage(msg: Any): String? {
        // Returns CourseAppInfo's JSON only for type "GET_APP_INFO"; any other type, or any parse
        // failure, returns null.
        return try {
            val mJsBean = GsonUtil.getInstance().fromJson(msg.toString(), JsBridgeBaseBean::class.java)
            if (mJsBean?.type == "GET_APP_INFO") {
                val json = CourseAppInfo.getNewJson()
                json
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    @JavascriptInterface
    fun get_app_info(msg: Any): String? {
        // The result has the form
        // {"user_id":…,"user_code":…,"sys":"android","app_ver":…,"channel":…,"status_height":…}.
        // Any exception while building it gives null.
        return try {
            val json = JSONObject()
            // In the main process, user data comes from MelbeRixHelper and SettingConfigHelper; in
            // any other process it comes from GeneralWebPage's base values.
            if (MainApplication.isMainProcess()) {
                json.put("user_id", MelbeRixHelper.userId)
                json.put("user_code", SettingConfigHelper.userCode)
            } else {
                json.put("user_id", GeneralWebPage.baseUserId)
                json.put("user_code", GeneralWebPage.baseUserCode)
            }
            json.put("sys", "android")
            json.put("app_ver", SystemUtil.getAppVersionName())
            json.put("channel", SystemUtil.getChannel())
            json.put("status_height", CreativeStoreConstants.NOTCHMARGIN)
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JavascriptInterface
    fun share_mini_program(any: Any) {
        jsImp?.getAct()?.let {
            // Returns from share_mini_program itself, because let is inline.
            if (isDestroy(it)) return
            it.runOnUiThread {
                // WeChat is detected by package name. The message must hold all of url, path,
                // title, desc and username, or nothing is shared.
                if (!AppUtils.isAppInstalled(it, "com.tencent.mm", false)) {
                    toastError(R.string.wx_no_installed_timeline)
                } else {
                    try {
                        val json = JSONObject(any.toString())
                        if (json.has("url") && json.has("path") && json.has("title") && json.has("desc") && json.has(
                                "username")) {
                            val userName = json.getString("username")
                            val url = json.getString("url")
                            val path = json.getString("path")
                            val desc = json.getString("desc")
                            val title = json.getString("title")
                            // The mini program is shared twice: once through WxShareUtil, then
                            // through NewWxShareUtil with a different argument order.
                            WxShareUtil.shareMiniProgram(userName, url, path, desc, title, it)

                            val url1 = json.getString("url")
                            val isHttp = TextUtils.isEmpty(url1).not() && url1!!.contains("http")
                            NewWxShareUtil.shareMiniProgram(json.getString("username"),
                                json.getString("path"),
                                json.getString("title"),
                                json.getString("desc"),
                                if (isHttp) url1 else "",
                                if (isHttp) "" else url1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun toBrowser(msg: Any) {

    }

    //关闭页面
    @JavascriptInterface
    fun closePage(msg: Any?) {
        MLog.d("tempTAG", "closePage")
        // Asks the host to close the page; the message is ignored.
        jsImp?.closePage()
    }

    //申请相册权限
    @JavascriptInterface
    fun askingForAlbumPermissions(msg: Any?, handler: CompletionHandler<Any>) {
        MLog.d("tempTAG", "askingForAlbumPermissions")
        // isSilence is false when the key is absent or the message is not JSON. The host answers
        // the page through the handler.
        val isSilence = try {
            val JSONObject = JSONObject(msg.toString())
            if (JSONObject.has("isSilence")) {
                JSONObject.getBoolean("isSilence")
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        jsImp?.askingForAlbumPermissions(isSilence, handler)
    }

    //    原生导航栏是否透明
    @JavascriptInterface
    fun setNavBarTransparent(msg: Any?) {
        // showTransparent defaults to true, so {} gives true and {"showTransparent":false} gives
        // false. A non-JSON message only logs a warning.
        jsImp?.getAct()?.runOnUiThread {
            try {
                val jsonObject = JSONObject(msg.toString())
                val showTransparent = jsonObject.optBoolean("showTransparent", true)
                jsImp?.showNavBarTransparent(showTransparent)
            } catch (e: Throwable) {
                MLog.w("OldJs", "setTitleBarBackgroundVisible " + e.message)
            }
        }
    }

    @JavascriptInterface
    fun shareCertificate(msg: Any?) {
        // The dialog is built on ActivityUtils' top activity, not on jsImp's activity, and can be
        // closed with the back key.
        val bean = GsonUtil.getInstance().fromJson(msg.toString(), CertificateBean::class.java)
        XPopup.Builder(ActivityUtils.get().topActivity).dismissOnBackPressed(true)
            .asCustom(ShareCertificateDialog(ActivityUtils.get().topActivity, bean, 1)).show()
    }

    /**
     * 模板页面转换为教学用创作页面后，模板通知教学用创作页面的方法
     */
    @JavascriptInterface
    fun templateToCreatePage(msg: Any) {
        // The "payload" value is JSON text parsed by Gson into TemplateToCreatePage. A missing key
        // or bad JSON is dropped silently, and nothing happens without jsImp.
        try {
            jsImp?.let {
                val json = JSONObject(msg.toString())
                val payLoad = json.getString("payload")
                val templateToCreatePage = Gson().fromJson(payLoad, TemplateToCreatePage::class.java)
                jsImp.templateToCreatePage(templateToCreatePage)
            }

        } catch (e: Throwable) {
        }
    }

    @JavascriptInterface
    fun modifyNativeTitle(msg: Any) {
        // Same pattern as templateToCreatePage, with WebTitleConfig as the payload type.
        try {
            jsImp?.let {
                val json = JSONObject(msg.toString())
                val webTitleConfig = Gson().fromJson(json.getString("payload"), WebTitleConfig::class.java)
                jsImp.modifyNativeTitle(webTitleConfig)
            }

        } catch (e: Throwable) {
        }
    }

    /**
     * Passing null stops forwarding to the listener.
     */
    fun setJsListener(jsListener: DsbridgeApi.JsListener?) {
        this.jsListener = jsListener
    }

    @JavascriptInterface
    fun show_back(msg: Any) {

    }

    @JavascriptInterface
    fun show_close(msg: Any) {

    }

    @JavascriptInterface
    fun show_native_share(msg: Any) {

    }

    @JavascriptInterface
    fun show_title_bar(msg: Any) {

    }

    @JavascriptInterface
    fun postMessageSyn(msg: Any): String {
        // Returns "error" only when Gson yields null, for example on empty text. The three toggle
        // types need a Boolean payload, and unknown types still return "ok".
        val mJsBean = GsonUtil.getInstance().fromJson(msg.toString(), JsBridgeBaseBean::class.java)
            ?: return "error"
        when (mJsBean.type) {
            //开启监听设备晃动
            "TOGGLE_PHONE_SHAKE_DETECTION" -> jsListener?.toggleAccelerometer(
                mJsBean.payload as Boolean)
            //开启录音
            "TOGGLE_VOICE_DETECTION" -> jsListener?.toggleRecorder(mJsBean.payload as Boolean)
            //开启监听设备倾斜
            "TOGGLE_TILT" -> jsListener?.toggleTilt(mJsBean.payload as Boolean)
        }
        return "ok"
    }

    @JavascriptInterface
    fun goSetting(any: Any?) {
        // Opens the general system settings screen on the UI thread; any failure is swallowed.
        try {
            val intent = Intent(Settings.ACTION_SETTINGS)
            jsImp?.getAct()?.runOnUiThread { jsImp?.getAct()?.startActivity(intent) }
        } catch (e: Throwable) {
        }
    }

    /**
     * 点开作品详情
     */
    @JavascriptInterface
    fun studyReportOpenPictureWork(msg: Any?) {
        // Skips a destroyed activity, a null message and the text "null". stepId defaults to null
        // and linkId to 0, so {"stepId":"s1"} forwards ("s1", 0).
        if (isDestroy(jsImp?.getAct())) return
        try {
            msg?.let {
                if ("null" != it.toString()) {//防止js传了字符串"null"
                    val json = JSONObject(it.toString())
                    val stepId = if (json.has("stepId")) json.getString("stepId") else null
                    val linkId = if (json.has("linkId")) json.getLong("linkId") else 0L
                    jsListener?.studyReportOpenPictureWork(stepId, linkId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //弹出NativeShare组件
    @JavascriptInterface
    fun showNativeShareComponent(msg: Any?) {
        // Parses a ShareNativeBean. A payload of type 3 opens the share with a mini program path
        // built from the encoded page URL; other types open the native share pop. A missing bean
        // or payload shows "分享的参数为空".
        jsImp?.getAct()?.runOnUiThread {
            try {
                val mShareBean = Gson().fromJson(msg.toString(), ShareNativeBean::class.java)
                if (mShareBean != null) {
                    val payload = mShareBean.payload
                    if (payload != null) {
                        jsImp?.getAct()?.let { act ->
                            // type 3 为带小程序的分享
                            if (payload.type != 3) {
                                showNativePop(act, payload.type, payload.title, payload.url,
                                    payload.imageUrl, payload.imageBase64, payload.desc)
                            } else {
                                showShareDefaultWithMiniProgram(act, payload.title ?: "",
                                    payload.url ?: "", payload.desc, payload.imageUrl,
                                    getMiniProgramName(),
                                    "/pages/webview/main?target=" + encode(payload.url))
                            }
                        }
                        // Returns after a payload is found, even when the activity was null and
                        // nothing was shown, so the error toast is skipped.
                        return@runOnUiThread
                    }
                }
                routerErrorToast(jsImp?.getAct(), "分享的参数为空")
            } catch (e: Exception) {
                e.printStackTrace()
                routerErrorToast(jsImp?.getAct(), e.localizedMessage)
            }
        }
    }

    @JavascriptInterface
    fun switch_intercept_back(msg: Any) {
        // Only the Boolean true posts true; the string "true" or any other value posts false.
        Log.e("switch_intercept_back", msg.toString())
        switch.postValue(msg == true)
    }

    @JavascriptInterface
    fun needRefreshWebview(msg: Any?) {
        // Messages that are not Booleans are ignored.
        if (msg is Boolean) {
            jsListener?.needRefreshWebView(msg)
        }
    }
}
