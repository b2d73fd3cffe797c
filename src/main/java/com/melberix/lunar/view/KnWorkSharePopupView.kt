/*
 * Shows a full-screen share card for a work, with the cover, a QR code for the share link, the app
 * icon, the author avatar and the work name, and shares it to WeChat chat, WeChat Moments or QQ,
 * or saves it to the gallery. Callers fill the card through the chained update methods, which also
 * store coverUrl and shareUrl for later shares. Each share button passes this view and a code from
 * 1 to 4 to the callback's checkPermission, and continueExecute takes the same codes and routes
 * them to the share or save path. Share outcomes come back through wxShareListener and
 * qqShareListener, which forward them to the callback.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult
import cn.melberix.cv.imview.R as ImviewR
import cn.melberix.cv.popup.impl.FullScreenPopupView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.encode
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.CommonUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.UriUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.getMiniProgramName
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R as B2cR
import com.melberix.share.NewWxShareUtil
import com.melberix.share.ShareManager
import com.melberix.utils.util.CuAppUtils
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.NetworkHelper
import com.king.zxing.util.CodeUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * The callback receives every permission request and share outcome, and while it is null they are
 * dropped.
 */
@SuppressLint("ViewConstructor")
class KnWorkSharePopupView(context: Context, var callback: KnShareCallback?) :
    FullScreenPopupView(context) {

    /**
     * Last non-null cover passed to updateWorkImgAndQrCode. A value starting with "http" is
     * treated as remote, and anything else as a local file path that is Base64-encoded for display
     * and for the WeChat thumbnail.
     */
    private var coverUrl = ""

    /**
     * Last non-null share link, URL-encoded into the WeChat mini-program page path. The QR code is
     * built from the shortened link instead when one is returned.
     */
    private var shareUrl = ""

    /**
     * Uri of the image most recently written by saveFile. The QQ listener deletes it on
     * completion, error or cancel.
     */
    private var fileUri: Uri? = null

    /**
     * True from a successful QQ save until the next QQ listener callback, so a repeated QQ tap
     * reuses the file already saved.
     */
    private var isSaveToFile = false

    /**
     * Created on first use, so a popup that never shares to QQ never builds a Tencent instance.
     */
    private val tx by lazy {
        Tencent.createInstance(
            "YOUR_QQ_APP_ID", context,
            "com.melberix.lunarb2c.qq.fileprovider"
        )
    }

    /**
     * Also lazy. It is used for the WeChat install check and to send Moments requests.
     */
    private val wxApi by lazy {
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    }

    /**
     * Set only on the Moments path and read by wxShareListener.onSuccess. Every listener outcome
     * clears it, so a later chat share does not fire the Moments event.
     */
    var isShareToFg = false //用于判断是否是分享到朋友圈


    override fun getImplLayoutId(): Int {
        // Example: a 1080x2340 portrait phone gives about 0.46 and the normal layout, while a
        // 2560x1600 landscape screen gives 1.6 and the pad layout.
        val screenProportion = CuScreenUtils.getScreenWidth() * 1.0 / CuScreenUtils.getScreenHeight()
        // 宽高比大于 0.68 时使用 pad 布局，否则使用普通布局
        return if (screenProportion > 0.68) B2cR.layout.kn_work_share_view_pad else B2cR.layout.kn_work_share_view
    }


    override fun onCreate() {
        super.onCreate()
        initListener()
        GlideUtils.load(B2cR.mipmap.main_ic_share_icon, findViewById(R.id.iv_share_app_icon))
        findViewById<FontTextView>(R.id.tv_share_app_name).text = CuAppUtils.getAppName()
    }


    private fun initListener() {
        findViewById<ImageView>(R.id.iv_share_close).click {
            dismiss()
        }

        // Codes 1 to 3 need a network and stop with a toast when offline. Code 4, saving to the
        // gallery, skips the check.
        findViewById<android.view.View>(R.id.v_share_wx).click {
            if (!NetworkHelper.isConnect(context)) {
                toastError(B2cR.string.net_error.string())
                return@click
            }
            callback?.checkPermission(this, 1)
        }
        findViewById<android.view.View>(R.id.v_share_wx_moments).click {
            if (!NetworkHelper.isConnect(context)) {
                toastError(B2cR.string.net_error.string())
                return@click
            }
            callback?.checkPermission(this, 2)
        }
        findViewById<android.view.View>(R.id.v_share_qq).click {
            if (!NetworkHelper.isConnect(context)) {
                toastError(B2cR.string.net_error.string())
                return@click
            }
            callback?.checkPermission(this, 3)
        }
        findViewById<android.view.View>(R.id.v_share_save_img).click {
            callback?.checkPermission(this, 4)
        }
    }


    override fun onShow() {
        super.onShow()
        // Registered on every show because onDismiss clears WechatManager, so a reopened popup
        // would otherwise get no WeChat results.
        WechatManager.getInstance().setIshareResult(wxShareListener)
    }

    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With the callback dropped, any share result that arrives after destruction goes nowhere.
        callback = null
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = false
    }


    /**
     * Null arguments keep the earlier values. For the cover, a non-null bitmap wins, then an empty
     * stored coverUrl shows the placeholder shape, then an "http" value goes through
     * GlideUtils.loadShare, and anything else is loaded from Base64 of a local file. If the
     * picture view is missing it returns at once without storing either URL.
     */
    fun updateWorkImgAndQrCode(bitmap: Bitmap?, coverUrl: String?, shareUrl: String?): KnWorkSharePopupView {
        val ivSharePicture =
            findViewById<ImageView>(R.id.iv_share_picture) ?: return this@KnWorkSharePopupView
        shareUrl?.let { this.shareUrl = it }
        coverUrl?.let { this.coverUrl = it }

        when {
            bitmap != null -> {
                Glide.with(context)
                    .load(bitmap)
                    .centerCrop()
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ImviewR.dimen.dp_12.dimen())))
                    .error(B2cR.drawable.main_shape_solid_d3c8ff_r16)
                    .into(ivSharePicture)
            }
            this.coverUrl.isNullOrEmpty() -> {
                Glide.with(context)
                    .load(B2cR.drawable.main_shape_solid_d3c8ff_r16)
                    .centerCrop()
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ImviewR.dimen.dp_12.dimen())))
                    .error(B2cR.drawable.main_shape_solid_d3c8ff_r16)
                    .into(ivSharePicture)
            }
            this.coverUrl.startsWith("http") -> {
                GlideUtils.loadShare(this.coverUrl, ivSharePicture, ImviewR.dimen.dp_12.dimen())
            }
            else -> {
                // Encoding a local file can throw, for example for a path that does not exist. The
                // failure is only logged, and the picture keeps what it showed.
                runCatching {
                    Glide.with(context)
                        .asBitmap()
                        .centerCrop()
                        .load(CommonUtil.encodeBase64File(false, this.coverUrl))
                        .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ImviewR.dimen.dp_12.dimen())))
                        .error(B2cR.drawable.main_shape_solid_d3c8ff_r16)
                        .into(ivSharePicture)
                }.onFailure {
                    MLog.d("KnWorkSharePopupView", "作品封面加载异常")
                }
            }
        }
        // The QR encodes the short link when the service returns one, and otherwise the original
        // URL, on failure and on network error alike. A null shareUrl leaves the QR view
        // untouched. The placeholder image is set only when the conversion call itself throws.
        runCatching {
            shareUrl?.let { url ->
                ShortLinkUtil.convertToShortLink(url, "1")?.subscribe(object : CommonSubcriber<ShortLink>() {
                    override fun onSuccess(t: ShortLink?) {
                        createQrCode(t?.shortUrl ?: url)
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        createQrCode(url)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        createQrCode(url)
                    }
                })
            }
        }.onFailure {
            MLog.d("KnWorkSharePopupView", "二维码生成失败")
            findViewById<ImageView>(R.id.iv_share_2d_code)?.load(B2cR.drawable._bg_d3c8ff_corner_6)
        }
        return this
    }


    private fun createQrCode(content: String) {
        // The dp_80 dimension sets the QR bitmap size in pixels for the current density.
        val width = ImviewR.dimen.dp_80.dimen()
        val bitmap = CodeUtils.createQRCode(content, width, Color.BLACK)
        findViewById<ImageView>(R.id.iv_share_2d_code)?.load(
            bitmap,
            placeholder = B2cR.drawable._bg_d3c8ff_corner_6,
            radius = ImviewR.dimen.dp_3.dimen()
        )
    }


    /**
     * Codes are 1 for WeChat chat, 2 for Moments, 3 for QQ and 4 for saving to the gallery, and
     * any other value does nothing. bpCallback gets true when a share request is handed off or a
     * save succeeds, and false when the app is missing or the save fails.
     */
    fun continueExecute(type: Int, bpCallback: (Boolean) -> Unit): KnWorkSharePopupView {
        when (type) {
            1 -> wxShareImage(bpCallback)
            2 -> wxFgShareImage(bpCallback)
            // QQ shares a local file path, so the card is saved first and saveFile continues into
            // qqShareImage. isSaveToFile is set only after a successful save for QQ, so a gallery
            // save from code 4 is never reused here.
            3 -> if (!isSaveToFile) saveFile(type, bpCallback) else qqShareImage(bpCallback) //已保存过图片则直接分享
            4 -> saveFile(type, bpCallback)
        }
        return this
    }


    private fun wxShareImage(onResult: (Boolean) -> Unit) {
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = true
        val bitmap = findViewById<ConstraintLayout>(R.id.cl_share_content)?.drawingCache
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(B2cR.string.bcm_share_no_install_wx.string())
            onResult.invoke(false)
            return
        }
        val wxImgObj = WXImageObject(bitmap)
        // True is reported before anything is sent, and the real outcome arrives later through
        // wxShareListener.
        onResult.invoke(true)
        var isHttps = false
        if (!TextUtils.isEmpty(coverUrl) && coverUrl.startsWith("http")) {
            isHttps = true
        }
        // The chat share sends a mini-program card rather than the card snapshot. Its title
        // includes the cached user's fullname. An "http" cover goes as thumbUrl with empty
        // imageData, and a local cover path goes as Base64 imageData with an empty thumbUrl.
        NewWxShareUtil.shareMiniProgram(
            getMiniProgramName(),
            "/pages/webview/main?target=${shareUrl.encode()}",
            "点击试玩${MelbeRixHelper.getCachedUserInfo()?.fullname}的编程作品",
            "",
            thumbUrl = if (isHttps) coverUrl else "",
            imageData = if (isHttps) "" else ShareManager.encodeBase64File(false, coverUrl)
        )
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = false
    }


    private fun wxFgShareImage(onResult: (Boolean) -> Unit) {
        // The drawing cache is switched on only for this read and off at the end, so the Moments
        // image is a snapshot of the card as shown.
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = true
        val bitmap = findViewById<ConstraintLayout>(R.id.cl_share_content)?.drawingCache
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(B2cR.string.bcm_share_no_install_wx.string())
            onResult.invoke(false)
            return
        }
        onResult.invoke(true)
        isShareToFg = true //记录分享到朋友圈
        val wxImgObj = WXImageObject(bitmap)
        val wxMed = WXMediaMessage().apply { mediaObject = wxImgObj }
        val req = SendMessageToWX.Req().apply {
            // A timestamp gives each request its own transaction id.
            transaction = System.currentTimeMillis().toString()
            message = wxMed
            scene = SendMessageToWX.Req.WXSceneTimeline
        }
        wxApi.sendReq(req)
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = false
    }


    private fun qqShareImage(onResult: (Boolean) -> Unit) {
        // This path is reached only after a save, either from saveFile or through the isSaveToFile
        // shortcut in continueExecute.
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(B2cR.string.bcm_share_no_install_qq.string())
            onResult.invoke(false)
            return
        }
        val bundle = Bundle()
        // Passes the path that saveFile stored.
        bundle.putString("imageLocalUrl", imageFilePath)
        bundle.putInt("req_type", 5)
        // An exception from shareToQQ, for example when there is no current activity, reports
        // false. Otherwise true means the request was launched, and the outcome reaches
        // qqShareListener.
        runCatching {
            tx.shareToQQ(ActivityUtils.get().currentActivity, bundle, qqShareListener)
            onResult.invoke(true)
        }.onFailure {
            MLog.d("KnWorkSharePopupView", "分享 QQ 失败")
            onResult.invoke(false)
        }
    }


    private fun saveFile(type: Int, onResult: (Boolean) -> Unit) {
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = true
        val bitmap = findViewById<ConstraintLayout>(R.id.cl_share_content)?.drawingCache ?: return
        // Each save gets a new timestamped name under kn/.
        val imageName = "kn/${System.currentTimeMillis()}.jpg"
        fileUri = FileHelper.saveImage(context, bitmap, imageName, 75)
        // QQ needs the file path rather than the Uri. A null path counts as a failed save for both
        // gallery and QQ.
        imageFilePath = UriUtils.getPathFromUri(context, fileUri)
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.isDrawingCacheEnabled = false
        if (imageFilePath != null) {
            // Gallery saves are announced to the media scanner and confirmed with a toast. QQ
            // saves show no toast and go straight into the share.
            if (type != 3) {
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = fileUri
                context.sendBroadcast(scanIntent) //确保保存的图片出现在相册中;
                toastSuccess(B2cR.string.file_helper_image_save_success.string())
                onResult.invoke(true)
            } else {
                // Set only once the QQ file is saved. Only the qqShareListener callbacks reset it.
                isSaveToFile = true
                qqShareImage(onResult)
            }
        } else {
            toastError(B2cR.string.sketch_save_fail.string())
            onResult.invoke(false)
        }
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }


    /**
     * The avatar is cropped to a circle, with the default head icon as its placeholder.
     */
    fun updateUserAvatar(avatarUrl: String?): KnWorkSharePopupView {
        findViewById<ImageView>(R.id.iv_share_user_avator)?.load(
            avatarUrl,
            placeholder = B2cR.mipmap.icon_mine_head_default,
            isCircle = true,
            centerCrop = true
        )
        return this
    }


    fun updateWorkName(workName: String?): KnWorkSharePopupView {
        // A null name clears the text.
        findViewById<FontTextView>(R.id.tv_share_bottom_tips).text = workName ?: ""
        return this
    }


    /**
     * Forwards WeChat results to the callback. A success on a Moments share also reports activity
     * event 107 to FestivalPopManager and then clears isShareToFg, while cancel and failure only
     * clear the flag.
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(data: String?) {
            callback?.onSuccess()
            if (isShareToFg) {
                FestivalPopManager.getInstance().activityEventhappen(context, 107)
                isShareToFg = false
            }
        }

        override fun onCancel(data: String?) {
            isShareToFg = false
            callback?.onCancel()
        }

        override fun onFailure(errorCode: String?) {
            isShareToFg = false
            callback?.onFail()
        }
    }


    /**
     * Set by saveFile from the saved Uri and read by qqShareImage as imageLocalUrl.
     */
    private var imageFilePath: String? = ""
    /**
     * Every outcome except onWarning deletes the saved file through the application context and
     * clears isSaveToFile, so the next QQ share saves a fresh image.
     */
    private val qqShareListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            fileUri?.let { FileHelper.deleteUri(MainApplication.context, it) } //分享完成先删除文件
            isSaveToFile = false
            callback?.onSuccess()
        }

        override fun onError(e: UiError?) {
            fileUri?.let { FileHelper.deleteUri(MainApplication.context, it) } //分享出错先删除文件
            isSaveToFile = false
            callback?.onFail()
        }

        override fun onCancel() {
            fileUri?.let { FileHelper.deleteUri(MainApplication.context, it) } //取消分享先删除文件
            isSaveToFile = false
            callback?.onCancel()
        }

        override fun onWarning(p0: Int) {
        }
    }


    /**
     * QQ results returned to the activity reach qqShareListener through this forwarding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
    }


    companion object


    /**
     * checkPermission receives this view and a code from 1 to 4, the same codes continueExecute
     * accepts. The three outcome methods are called from both share listeners, while a gallery
     * save reports only through bpCallback.
     */
    interface KnShareCallback {
        fun onSuccess()
        fun onFail()
        fun onCancel()
        fun checkPermission(popupView: KnWorkSharePopupView, shareType: Int)
    }


}
