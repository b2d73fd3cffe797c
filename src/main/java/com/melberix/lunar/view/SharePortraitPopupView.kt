/*
 * A full-screen popup that shows a share card (work cover, title, tips, avatar and a QR code for a
 * share link) and sends it to WeChat chat, WeChat moments or QQ, or saves it to the gallery.
 * Callers fill the card through the chainable update methods, each of which returns the popup. A
 * button click checks the network and passes a target code from 1 to 4 to the callback's
 * checkPermission; continueExecute takes those same codes and runs the matching share. The
 * moments, QQ and save paths snapshot the content view through its drawing cache, and QQ and save
 * first write that snapshot to a JPEG, whose path is kept in isSaveToFile and imageFilePath. Share
 * outcomes come back through wxShareListener or qqShareListener and are passed on to the callback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.encode
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.CommonUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.UriUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.getMiniProgramName
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.share.NewWxShareUtil
import com.melberix.share.ShareManager
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.NetworkHelper
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * The callback is a mutable property so onDestroy can drop it, and every call on it uses ?., so
 * results that arrive after destroy are ignored.
 */
class SharePortraitPopupView(context: Context, var callback: SharePortraitCallback?) :
        FullScreenPopupView(context), View.OnClickListener {

    companion object

    /**
     * These view references are assigned in onCreate and are null before then; the update methods
     * skip null views, and updateWorkImgAndQrCode returns at once.
     */
    private var shareQrCode: ImageView? = null
    private var shareWorkImg: ImageView? = null
    private var shareTitle: TextView? = null
    private var shareTips: TextView? = null
    private var shareUserAvatar: ImageView? = null
    private var shareContentView: View? = null

    // QQ sharing only happens once the image has been saved locally
    private var isSaveToFile = false
    /**
     * Holds the file path of the last saved JPEG, resolved from the Uri the saver returns. It
     * stays empty until a save succeeds and is empty again if the path cannot be resolved.
     */
    private var imageFilePath: String = ""

    /**
     * Keeps its last value when updateWorkImgAndQrCode gets a null link; wxShareImage URL-encodes
     * it into the mini-program page path.
     */
    private var shareUrl: String = ""
    /**
     * Holds either an http URL or a local file path; wxShareImage checks the prefix to decide
     * whether to send it as a link or as base64.
     */
    private var coverUrl: String = ""
    // Set while sharing to WeChat moments, so a successful share can trigger the festival event
    var isShareToFg = false

    /**
     * Created on first use by a QQ share, so no instance exists if QQ is never chosen.
     */
    private val tx: Tencent by lazy {
        Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.melberix.lunarb2c.qq.fileprovider")
    }

    /**
     * Created on first use; the install checks and the moments request both go through it.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    }

    /**
     * The host's hooks are onFinish for the back button, onShowMc for the Mc entrance, and
     * checkPermission before any share or save; onSuccess, onFail and onCancel are passed on from
     * both SDK listeners.
     */
    interface SharePortraitCallback {
        fun onShowMc()
        fun onFinish()
        fun onSuccess()
        fun onFail()
        fun onCancel()
        fun checkPermission(type: Int)// 1 -> WeChat, 2 -> moments, 3 -> QQ, 4 -> save
    }

    /**
     * WechatManager sends WeChat share results here. Only a success after a moments share fires
     * the festival event, and the flag is then cleared so that a later success does not fire it
     * again.
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(page: String?) {
            callback?.onSuccess()
            if (isShareToFg) {
                FestivalPopManager.getInstance().activityEventhappen(context, 107)
                isShareToFg = false
            }
        }

        override fun onCancel(page: String?) {
            callback?.onCancel()
        }

        override fun onFailure(page: String?) {
            callback?.onFail()
        }

    }

    /**
     * QQ share results arrive here both from shareToQQ and from onActivityResult; warnings are
     * ignored.
     */
    private val qqShareListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            callback?.onSuccess()
        }

        override fun onError(p0: UiError?) {
            callback?.onFail()
        }

        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onWarning(p0: Int) {

        }
    }

    /**
     * Connects all six buttons to onClick, looks up the card's views and loads the rounded
     * background. Those views must exist before any update method can change the card.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.sharePortBack).setOnClickListener(this)
        findViewById<View>(R.id.sharePortWx).setOnClickListener(this)
        findViewById<View>(R.id.sharePortFg).setOnClickListener(this)
        findViewById<View>(R.id.sharePortQq).setOnClickListener(this)
        findViewById<View>(R.id.sharePortSave).setOnClickListener(this)
        findViewById<View>(R.id.sharePortMc).setOnClickListener(this)

        shareContentView = findViewById(R.id.sharePortContent)
        shareWorkImg = findViewById(R.id.sharePortWorkImg)
        shareQrCode = findViewById(R.id.sharePortQrCode)
        shareUserAvatar = findViewById(R.id.sharePortAvatar)
        shareTitle = findViewById(R.id.sharePortTitle)
        shareTips = findViewById(R.id.sharePortTips)

        val shareContentBg = findViewById<ImageView>(R.id.sharePortBg)
        shareContentBg.load(R.mipmap.share_content_bg, radius = dimen(R.dimen.dp_10))

        val scanQrCodeTips = findViewById<FontTextView>(R.id.sharePortScanTips)
        val wxPortShareView = findViewById<View>(R.id.sharePortWx)

        // On tablets the panel is laid out too small, so its parts are resized here
        shareContentView?.post {
            if (ScreenUtils.isPad(context)) {
                // content width and height
                val scale = ScreenUtils.getScreenWidth().toFloat() / ScreenUtils.getScreenHeight()
                shareContentView?.let {
                    val contentLayoutParams = it.layoutParams as FrameLayout.LayoutParams
                    contentLayoutParams.apply {
                        // The width shrinks to 80% and the height comes from the screen's aspect
                        // ratio, not from the view's own height. For example, with a 1600x2560
                        // screen the scale is 0.625, so a 1000 px wide panel becomes 800 px wide
                        // and 800/0.625 = 1280 px tall.
                        this.width = (it.width * 0.8).toInt()
                        this.height = (this.width / scale).toInt()
                    }
                    shareContentView?.layoutParams = contentLayoutParams
                }
                // background width
                shareContentBg?.let {
                    val contentBgLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    contentBgLayoutParams.apply {
                        // The background shrinks to 80% of its measured width, like the content
                        // panel, so it still fits behind it.
                        this.width = (it.width * 0.8).toInt()
                    }
                    shareContentBg.layoutParams = contentBgLayoutParams
                }
                // QR code bottom margin
                shareQrCode?.let {
                    val qrCodeLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    qrCodeLayoutParams.apply {
                        this.bottomMargin = dimen(R.dimen.dp_30)
                    }
                    shareQrCode?.layoutParams = qrCodeLayoutParams
                }
                // cover width and height
                shareWorkImg?.let {
                    val workImgLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    workImgLayoutParams.apply {
                        // Both dimensions are scaled by the same 0.7, so the cover keeps its
                        // aspect ratio.
                        this.width = (it.width * 0.7).toInt()
                        this.height = (it.height * 0.7).toInt()
                    }
                    shareWorkImg?.layoutParams = workImgLayoutParams
                }
                // scan tips text
                scanQrCodeTips?.let {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_8).toFloat())
                    val scanLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    scanLayoutParams.apply {
                        this.topMargin = dimen(R.dimen.dp_2)
                    }
                    it.layoutParams = scanLayoutParams
                }
                // move the share buttons up
                wxPortShareView?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.apply {
                        this.bottomMargin = dimen(R.dimen.dp_10)
                    }
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Registers wxShareListener every time the popup is shown, because onDismiss calls
     * WechatManager's clear.
     */
    override fun onShow() {
        super.onShow()
        wxShareListener.apply {
            WechatManager.getInstance().setIshareResult(this)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    /**
     * Drops the callback so late SDK results go nowhere, and turns off the snapshot cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
        shareContentView?.isDrawingCacheEnabled = false
    }

    override fun getImplLayoutId() = R.layout.share_portrait_view

    /**
     * The three social targets first check the network and show an error toast when offline.
     * Saving (code 4) skips that check because it stays on the device. Back and Mc call the
     * callback directly.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.sharePortBack -> {
                callback?.onFinish()
            }
            R.id.sharePortWx -> {
                if (!NetworkHelper.isConnect(context)) {
                    toastError(string(R.string.net_error))
                    return
                }
                callback?.checkPermission(1)
            }
            R.id.sharePortFg -> {
                if (!NetworkHelper.isConnect(context)) {
                    toastError(string(R.string.net_error))
                    return
                }
                callback?.checkPermission(2)
            }
            R.id.sharePortQq -> {
                if (!NetworkHelper.isConnect(context)) {
                    toastError(string(R.string.net_error))
                    return
                }
                callback?.checkPermission(3)
            }
            R.id.sharePortSave -> {
                callback?.checkPermission(4)
            }

            R.id.sharePortMc -> {
                callback?.onShowMc()
            }
        }
    }

    /**
     * Updates the work image and the QR code; a null URL keeps the stored one.
     */
    fun updateWorkImgAndQrCode(bitmap: Bitmap?, workImgUrl: String?, shareUrl: String?): SharePortraitPopupView {
        // This returns before storing anything if onCreate has not run, so shareUrl and coverUrl
        // only change once the views exist.
        shareWorkImg ?: return this

        shareUrl?.let { this.shareUrl = it }
        // coverUrl is stored even when a bitmap is shown, so WeChat mini-program shares send this
        // URL or file, not the bitmap.
        workImgUrl?.let { this.coverUrl = it }


        // The cover is chosen in this order: a given bitmap, then the default drawable when the
        // URL is null or empty, then an http URL through GlideUtils, and last a local path read as
        // base64.
        if (bitmap != null) {
            // a passed bitmap takes precedence
            shareWorkImg?.let {
                Glide.with(context).load(bitmap).centerCrop().apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dimen(R.dimen.dp_12)))).error(R.drawable._bg_ffffff_corner_12).into(it)
            }
        } else {
            if (workImgUrl.isNullOrEmpty()) {
                // no cover: show the default background
                shareWorkImg?.let {
                    Glide.with(context).load(R.drawable._bg_ffffff_corner_12).centerCrop().apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dimen(R.dimen.dp_12)))).error(R.drawable._bg_ffffff_corner_12).into(it)
                }
            } else {
                // The "http" prefix also matches https URLs.
                if (workImgUrl.startsWith("http")) {
                    shareWorkImg?.let {
                        GlideUtils.loadShare(workImgUrl, it, dimen(R.dimen.dp_12))
                    }
                } else {
                    // local file path, loaded as base64
                    try {
                        shareWorkImg?.let {
                            Glide.with(context).asBitmap().centerCrop().load(CommonUtil.encodeBase64File(false, workImgUrl)).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dimen(R.dimen.dp_12)))).error(R.drawable._bg_ffffff_corner_12).into(it)
                        }
                    } catch (e: Throwable) {
                        MLog.d("SharePortraitPopupView", "作品封面加载异常")
                        shareWorkImg?.load(R.drawable._bg_ffffff_corner_12, radius = dimen(R.dimen.dp_12))
                    }
                }
            }
        }
        // The QR code is rebuilt only when the shareUrl argument is not null; a null keeps the
        // current code. Every result of the short-link request ends in createQrCode, which falls
        // back to the full URL when the service fails, returns no shortUrl or hits a network
        // error. If convertToShortLink itself returns null, nothing is built.
        try {
            shareUrl?.let {
                ShortLinkUtil.convertToShortLink(it)?.subscribe(object : CommonSubcriber<ShortLink?>() {
                    override fun onSuccess(data: ShortLink?) {
                        val qrCode: String = data?.shortUrl ?: it
                        createQrCode(qrCode)
                    }

                    override fun onFailure(code: String?, message: String?) {
                        createQrCode(it)
                    }

                    override fun onNetError(code: String?, message: String?) {
                        createQrCode(it)
                    }

                })
            }
        } catch (e: Throwable) {
            MLog.d("SharePortraitPopupView", "二维码生成失败")
            shareQrCode?.let {
                it.load(R.drawable._bg_ffffff_corner_4)
            }
        }
        return this
    }

    /**
     * Encodes the text as a black QR bitmap dp_70 pixels wide and shows it with 4dp corners; the
     * placeholder is shown if loading fails.
     */
    fun createQrCode(url: String) {
        val bitmap = CodeUtils.createQRCode(url, dimen(R.dimen.dp_70), Color.BLACK)
        shareQrCode?.let {
            it.load(bitmap, errorImg = R.drawable._bg_ffffff_corner_4, radius = dimen(R.dimen.dp_4))
        }
    }

    /**
     * Takes the same codes as checkPermission, and any other value does nothing. For QQ, the first
     * share saves the file and shares from inside saveFile; later shares reuse imageFilePath
     * without taking a new snapshot.
     */
    fun continueExecute(shareToWhere: Int, bpCallback: (Boolean) -> Unit) {
        when (shareToWhere) {
            1 -> wxShareImage(bpCallback)
            2 -> wxFgShareImage(bpCallback)
            3 -> {
                if (!isSaveToFile) {
                    // QQ image sharing needs a local file, so the image is saved first
                    saveFile(shareToWhere, bpCallback)
                } else {
                    qqShareImage(bpCallback)
                }
            }
            4 -> saveFile(shareToWhere, bpCallback)
        }
    }

    /**
     * Clears isShareToFg so that a chat success does not fire the moments event, and registers
     * wxShareListener again before sharing.
     */
    private fun wxShareImage(onResult: (Boolean) -> Unit) {
        shareContentView?.isDrawingCacheEnabled = true
        shareContentView?.drawingCache// builds the drawing cache
        isShareToFg = false
        WechatManager.getInstance().setIshareResult(wxShareListener)

        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            onResult(false)
            return
        }

        // onResult(true) only means the share was started; the actual outcome arrives later
        // through wxShareListener.
        onResult(true)
        // an http cover is passed as a link, any other cover as base64
        val isHttp = !TextUtils.isEmpty(coverUrl) && coverUrl.startsWith("http")

        // The page path carries shareUrl in the target query parameter, and the title includes the
        // cached user's full name, or nothing if no user info is cached.
        NewWxShareUtil.shareMiniProgram(
                getMiniProgramName(),
                "/pages/webview/main?target=${shareUrl.encode()}",
                "点击试玩${MelbeRixHelper.getCachedUserInfo()?.fullname ?: ""}的编程作品",
                "",
                if (isHttp) coverUrl else "",
                if (isHttp) "" else ShareManager.encodeBase64File(false, coverUrl))

        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * Sends a snapshot of the content view to the WeChat timeline. isShareToFg is set only after
     * the install check passes, so that a success can fire the festival event.
     */
    private fun wxFgShareImage(onResult: (Boolean) -> Unit) {
        shareContentView?.isDrawingCacheEnabled = true
        val bitmap = shareContentView?.drawingCache
        WechatManager.getInstance().setIshareResult(wxShareListener)

        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            onResult(false)
            return
        }

        onResult(true)
        isShareToFg = true
        val imgObj = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val req = SendMessageToWX.Req()
        // The transaction is a time-based string that identifies this request to the WeChat SDK.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline

        wxApi.sendReq(req)

        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * Shares the image already saved at imageFilePath, using the current Activity from
     * ActivityUtils. onResult(true) means shareToQQ returned without throwing; the outcome arrives
     * through qqShareListener.
     */
    private fun qqShareImage(onResult: (Boolean) -> Unit) {
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
            onResult(false)
            return
        }

        val param = Bundle().apply {
            this.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageFilePath)
            this.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        }
        try {
            tx.shareToQQ(ActivityUtils.get().getCurrentActivity(), param, qqShareListener)
            onResult(true)
        } catch (e: Throwable) {
            MLog.d("SharePortraitPopupView", "分享 QQ 失败")
            onResult(false)
        }
    }

    /**
     * If sign is 3, a successful save goes on to the QQ share. Any other sign saves to the gallery
     * and reports through a toast and onResult.
     */
    private fun saveFile(sign: Int, onResult: (Boolean) -> Unit) {
        shareContentView?.isDrawingCacheEnabled = true
        // If no snapshot can be built, this reports failure and returns.
        val bitmap = shareContentView?.drawingCache ?: run {
            shareContentView?.isDrawingCacheEnabled = false
            onResult(false)
            return
        }

        // Set before the save is checked and cleared if the save fails. A later QR share then goes
        // straight to qqShareImage with the current imageFilePath.
        isSaveToFile = true

        // Writes the image as a JPEG at quality 75, named by the current time in milliseconds
        // under "nemo/", for example nemo/<millis>.jpg.
        val savePath = FileHelper.saveImage(context, bitmap, "nemo/" + System.currentTimeMillis() + ".jpg", 75)
        // A Uri that cannot be turned into a path gives an empty string, which counts as a failed
        // save below.
        imageFilePath = UriUtils.getPathFromUri(context, savePath) ?: ""
        shareContentView?.isDrawingCacheEnabled = false

        if (imageFilePath.isNotEmpty()) {
            // The snapshot bitmap is recycled once the save has been checked, in both branches;
            // the drawing cache is turned off before that.
            bitmap?.run {
                if (!isRecycled) {
                    recycle()
                }
            }

            if (sign == 3) {
                qqShareImage(onResult)
            } else {
                // let the gallery pick up the new image
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    this.data = savePath
                })
                toastSuccess(string(R.string.file_helper_image_save_success))
                onResult(true)
            }
        } else {
            isSaveToFile = false
            toastError(string(R.string.sketch_save_fail))
            onResult(false)
            bitmap?.run {
                if (!isRecycled) {
                    recycle()
                }
            }

        }
    }

    /**
     * Shows the short title style.
     */
    fun updateSimpleTitle(): SharePortraitPopupView {
        // This appends to whatever the title already holds, so it expects an empty title. The span
        // ends (3, 5 and 12) are each piece's full length. The middle piece is bold but has no
        // color span, so it keeps the TextView's own color. The method ends by hiding the tips.
        shareTitle?.maxLines = 2
        shareTitle?.append(SpannableString("我在 ").apply {
            setSpan(ForegroundColorSpan(color(R.color._FFFFFF)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        shareTitle?.append(SpannableString("探月校园版").apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        shareTitle?.append(SpannableString(" 创作了一个编程作品哦！").apply {
            setSpan(ForegroundColorSpan(color(R.color._FFFFFF)), 0, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })

        return setShareTipsGone()
    }

    fun updateUserAvatar(userAvatar: String?): SharePortraitPopupView {
        shareUserAvatar?.let {
            // Loads the avatar as a center-cropped circle, with the default head icon shown when
            // loading fails.
            it.load(userAvatar, errorImg = R.mipmap.icon_mine_head_default, isCircle = true, centerCrop = true)
        }
        return this
    }

    fun updateShareTitle(title: String): SharePortraitPopupView {
        // Limits the title to one line and replaces its text, unlike updateSimpleTitle, which
        // appends.
        this.shareTitle?.maxLines = 1
        this.shareTitle?.apply {
            this.text = title
        }
        return this
    }

    fun updateShareTips(tips: String): SharePortraitPopupView {
        shareTips?.visibility = View.VISIBLE
        shareTips?.apply {
            // Makes the tips visible and places the given text into the share_tips_head format
            // string.
            this.text = String.format(string(R.string.share_tips_head), tips)
        }
        return this
    }

    /**
     * Hides the tips text.
     */
    fun setShareTipsGone(): SharePortraitPopupView {
        shareTips?.visibility = View.GONE
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes activity results to the Tencent SDK, so a QQ share that returns through the
        // Activity still reaches qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
    }

    /**
     * Shows or hides the decoration entrance.
     */
    fun updateMcEntrance(isDockerChange: Boolean): SharePortraitPopupView {
        // One flag shows or hides the Mc button, its icon and its content together.
        findViewById<View>(R.id.sharePortMc).visibility = if (isDockerChange) View.VISIBLE else View.GONE
        findViewById<View>(R.id.sharePortMcIcon).visibility = if (isDockerChange) View.VISIBLE else View.GONE
        findViewById<View>(R.id.sharePortMcContent).visibility = if (isDockerChange) View.VISIBLE else View.GONE
        return this
    }
}
