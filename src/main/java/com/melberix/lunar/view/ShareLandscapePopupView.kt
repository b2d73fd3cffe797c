/*
 * Shows a full-screen landscape share card (work image, QR code, avatar, title, tips) and turns a
 * snapshot of that card into a WeChat chat share, a WeChat Moments share, a QQ share or a gallery
 * save. Callers fill the card through the chainable update methods. Each button (except save)
 * checks the network, then asks the host callback to checkPermission with a type code; the host
 * answers by calling continueExecute with the same code. WeChat results come back through the
 * WechatManager listener, which is set while the popup is shown; QQ results come back through
 * onActivityResult. QQ sharing needs a saved file, so saveFile passes isSaveToFile and fileName on
 * to qqShareImage.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.CommonUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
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

class ShareLandscapePopupView(context: Context, var callback: ShareLandscapeCallback?) : FullScreenPopupView(context), View.OnClickListener {

    /**
     * Host-side hooks. checkPermission receives the type codes 1 WeChat chat, 2 Moments, 3 QQ, 4
     * save, which are the same codes continueExecute routes on. onSuccess, onCancel and onFail are
     * fed by both the WeChat and QQ listeners.
     */
    interface ShareLandscapeCallback {
        fun onFinish()
        fun checkPermission(type: Int)
        fun onSuccess()
        fun onCancel()
        fun onFail()
    }

    companion object

    /**
     * Lazy, so the QQ SDK instance is only created the first time qqShareImage touches it;
     * onActivityResult uses the static Tencent call instead.
     */
    private val tx: Tencent by lazy { Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.melberix.lunarb2c.qq.fileprovider") }
    /**
     * Lazy as well: the WeChat API object is first created by a WeChat share.
     */
    private val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")       }
    private var shareContentView: View? = null
    private var shareWorkImg: ImageView? = null
    private var shareQrCode: ImageView? = null
    private var shareTitle: TextView? = null
    private var shareTips: TextView? = null
    private var shareUserAvatar: ImageView? = null
    /**
     * Set by saveFile to whether the last save produced a URI. For type 3, continueExecute reads
     * it to skip saving again, so after one good save later QQ shares reuse that file.
     */
    private var isSaveToFile: Boolean = false
    /**
     * During saveFile this holds the relative name "nemo/<millis>.jpg". After a successful save it
     * holds the returned URI string, which qqShareImage parses back into a Uri.
     */
    private var fileName: String = ""


    override fun getImplLayoutId(): Int = R.layout.share_landscape_view

    override fun onCreate() {
        super.onCreate()
        // initView
        findViewById<View>(R.id.shareLandBack).setOnClickListener(this)
        findViewById<View>(R.id.shareLandWx).setOnClickListener(this)
        findViewById<View>(R.id.shareLandFg).setOnClickListener(this)
        findViewById<View>(R.id.shareLandQq).setOnClickListener(this)
        findViewById<View>(R.id.shareLandSave).setOnClickListener(this)
        // initParams
        shareContentView = findViewById(R.id.shareLandContent)
        shareWorkImg = findViewById(R.id.shareLandWorkImg)
        shareQrCode = findViewById(R.id.shareLandQrCode)
        shareUserAvatar = findViewById(R.id.shareLandAvatar)
        shareTitle = findViewById(R.id.shareLandTitle)
        shareTips = findViewById(R.id.shareLandTips)
    }

    override fun onShow() {
        super.onShow()
        // Registers this popup's WeChat listener while it is visible, so share results reach this
        // callback; onDismiss clears it again.
        WechatManager.getInstance().setIshareResult(wxShareListener)
    }

    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback means share results that arrive after destruction reach no host.
        callback = null
        shareContentView?.isDrawingCacheEnabled = false
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // Save (4) skips the network check because it only writes locally; the other three need a
        // connection before the permission request.
        when (v?.id) {
            R.id.shareLandBack -> callback?.onFinish()
            R.id.shareLandWx   ->when (NetworkHelper.isConnect(context)) {
                true  -> callback?.checkPermission(1)
                false -> toastError(string(R.string.net_error))
            }
            R.id.shareLandFg   ->when (NetworkHelper.isConnect(context)) {
                true  -> callback?.checkPermission(2)
                false -> toastError(string(R.string.net_error))
            }
            R.id.shareLandQq   ->when (NetworkHelper.isConnect(context)) {
                true  -> callback?.checkPermission(3)
                false -> toastError(string(R.string.net_error))
            }
            R.id.shareLandSave -> callback?.checkPermission(4)
        }
    }


    /**
     * 加载作品图片并生成二维码
     */
    fun updateWorkImgAndQrCode(bitmap: Bitmap?, workCoverImg: String?, url: String?): ShareLandscapePopupView {
        // 加载作品图片
        val workImg = shareWorkImg ?: return this
        // Order of precedence: a ready bitmap, then the default white rounded drawable for a null
        // or empty cover, then a remote load for "http" paths, and otherwise a local path encoded
        // through CommonUtil. If shareWorkImg is still null (onCreate not yet run), the method has
        // already returned, and the QR step below is skipped too.
        workImg.apply {
            if (bitmap != null) {
                load(bitmap, placeholder = R.drawable._bg_ffffff_corner_12, radius = ScreenUtils.dp2px(12.0f))
            } else if (workCoverImg.isNullOrEmpty()) {
                // workCoverImg为空 显示自带的一个image
                Glide.with(this@ShareLandscapePopupView.context).load(R.drawable._bg_ffffff_corner_12).centerCrop().apply(
                    RequestOptions().transform(CenterCrop(), RoundedCorners(dimen(cn.melberix.cv.imview.R.dimen.dp_12)))
                ).error(R.drawable._bg_ffffff_corner_12).into(this)
            } else if (workCoverImg.startsWith("http")) {
                GlideUtils.loadShare(workCoverImg, this, dimen(cn.melberix.cv.imview.R.dimen.dp_12))
            } else {
                runCatching {
                    // Local cover path: the file content is encoded and handed to Glide as a
                    // bitmap, with the same 12dp rounded centre crop. An exception while setting
                    // this up is only logged.
                    Glide.with(this@ShareLandscapePopupView.context).asBitmap().centerCrop().load(CommonUtil.encodeBase64File(false, workCoverImg)).apply(
                        RequestOptions().transform(CenterCrop(), RoundedCorners(dimen(cn.melberix.cv.imview.R.dimen.dp_12)))
                    ).error(R.drawable._bg_ffffff_corner_12).into(this)
                }.onFailure {
                    MLog.d(ShareLandscapePopupView::class.java.simpleName, "作品封面加载异常")
                }
            }
        }
        // 生成二维码
        runCatching {
            url?.run {
                // Tries to shorten the url first. A null shortUrl, a failure or a network error
                // all fall back to drawing the QR from the full url. If url is null, or
                // convertToShortLink returns null, no QR is drawn.
                ShortLinkUtil.convertToShortLink(url)?.subscribe(object : CommonSubcriber<ShortLink>() {
                    override fun onSuccess(shortLink: ShortLink?) {
                        val shortUrl = shortLink?.shortUrl ?: url
                        createQrCode(shortUrl)
                    }

                    override fun onFailure(code: String?, message: String?) {
                        createQrCode(url)
                    }

                    override fun onNetError(code: String?, message: String?) {
                        createQrCode(url)
                    }
                })
            }
        }.onFailure {
            MLog.d(ShareLandscapePopupView::class.java.simpleName, "二维码生成失败")
            // Only exceptions thrown while starting the request land here; the slot then shows the
            // plain rounded placeholder.
            shareQrCode?.load(R.drawable._bg_ffffff_corner_4)
        }
        return this
    }

    /**
     * 生成二维码
     */
    fun createQrCode(url: String) {
        // 生成二维码
        val bitmap = CodeUtils.createQRCode(url, dimen(cn.melberix.cv.imview.R.dimen.dp_57), Color.BLACK)
        // Draws a black QR code sized by the dp_57 dimension, shown with 4dp rounded corners.
        // Called from the short-link subscriber, so it may run after updateWorkImgAndQrCode has
        // returned.
        shareQrCode?.load(bitmap, placeholder = R.drawable._bg_ffffff_corner_4, radius = dimen(R.dimen.dp_4))
    }

    /**
     * 续执行
     *
     * @param type       1、微信 2、朋友圈 3、QQ 4、保存
     * @param bpCallback 回调 true 加载成功
     */
    fun continueExecute(type: Int, bpCallback: (Boolean) -> Unit) {
        // Type 3 first saves the card and goes on to QQ from inside saveFile. Once isSaveToFile is
        // true, it shares the existing file directly, so card changes made afterwards are not
        // saved again. Any other type does nothing and never calls bpCallback.
        when (type) {
            1 -> wxShareImage(bpCallback)         // 微信分享
            2 -> wxFgShareImage(bpCallback)       // 朋友圈分享
            3 -> {
                when (isSaveToFile) {
                    false -> saveFile(type, bpCallback)   // 进行Save操作
                    true  -> qqShareImage(bpCallback)     // 进行QQ分享操作
                }
            }
            4 -> saveFile(type, bpCallback)       // 保存
        }
    }

    /**
     * 微信分享图片
     *
     * @param callback 回调true加载成功
     */
    private fun wxShareImage(callback: (Boolean) -> Unit) {
        // Enabling the drawing cache gives a bitmap of the card exactly as it is currently
        // rendered; that snapshot is what gets shared.
        shareContentView?.isDrawingCacheEnabled = true
        val shareBitmap = shareContentView?.drawingCache
        // Registers the listener again, in case it was cleared since onShow.
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            callback.invoke(false)
            return
        } else {
            // true here only means WeChat is installed and the request is about to be sent; the
            // real outcome arrives later through wxShareListener.
            callback.invoke(true)
            val imgObj = WXImageObject(shareBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            val req = SendMessageToWX.Req()
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // WXSceneSession sends to a chat; wxFgShareImage is the same flow with
            // WXSceneTimeline.
            req.scene = SendMessageToWX.Req.WXSceneSession
            wxApi.sendReq(req)
        }
        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * 朋友圈分享图片
     *
     * @param callback 回调true加载成功
     */
    private fun wxFgShareImage(callback: (Boolean) -> Unit) {
        shareContentView?.isDrawingCacheEnabled = true
        val shareBitmap = shareContentView?.drawingCache
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            callback.invoke(false)
            return
        } else {
            callback.invoke(true)
            val imgObj = WXImageObject(shareBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            wxApi.sendReq(req)
        }
        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * qq分享图片
     *
     * @param callback 回调true加载成功
     */
    private fun qqShareImage(callback: (Boolean) -> Unit) {
        // Checked with the application context before any path work is done.
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
        } else {
            // fileName holds the URI string written by saveFile. It is resolved to a real path
            // because the QQ local-image key is given a path.
            val uri = Uri.parse(fileName)
            val realPath = FileHelper.getUriRealPath(context, uri)
            val params = Bundle()
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, realPath)
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            runCatching {
                // Shares from the activity ActivityUtils reports as current. true means the
                // request was handed to QQ; success or cancel arrives via qqShareListener through
                // onActivityResult.
                tx.shareToQQ(ActivityUtils.get().getCurrentActivity(), params, qqShareListener)
                callback.invoke(true)
            }.onFailure {
                MLog.d(ShareLandscapePopupView::class.java.simpleName, "分享 QQ 失败")
                callback.invoke(false)
            }
        }
    }

    /**
     * 存储到相册
     *
     * @param type     1、微信 2、朋友圈 3、QQ 4、保存
     * @param callback 回调true加载成功
     */
    private fun saveFile(type: Int, callback: (Boolean) -> Unit) {
        shareContentView?.isDrawingCacheEnabled = true
        val bitmap = shareContentView?.drawingCache ?: return
        // Builds a unique name per save from the current milliseconds. The image is written at
        // quality 75.
        fileName = "nemo/" + System.currentTimeMillis() + ".jpg"
        val uri = FileHelper.saveImage(context, bitmap, fileName, 75)
        // Recorded before branching, so a failed save leaves type 3 on the save path next time.
        isSaveToFile = uri != null
        shareContentView?.isDrawingCacheEnabled = false
        if (uri != null) {
            fileName = uri.toString()
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            when (type) {
                // For QQ, no toast or media scan happens here; qqShareImage reports the result
                // through the callback.
                3 -> qqShareImage(callback)
                else -> {
                    // The media scanner broadcast lets the gallery pick up the new image.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = uri
                    context.sendBroadcast(intent)
                    toastSuccess(string(R.string.file_helper_image_save_success))
                    callback.invoke(true)
                }
            }
        } else {
            toastError(string(R.string.sketch_save_fail))
            callback.invoke(false)
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * 更新title
     */
    fun updateSimpleTitle(): ShareLandscapePopupView {
        // Appends to the title's existing text instead of replacing it. Each span's end index
        // equals its piece's length (3, 5, 12 characters). The middle piece is only bolded, so it
        // keeps the TextView's own colour. Returns with the tips hidden.
        shareTitle?.maxLines = 2
        shareTitle?.apply {
            append(SpannableString("我在 ").apply {
                setSpan(ForegroundColorSpan(color(R.color._FFFFFF)), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString("探月校园版").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            append(SpannableString(" 创作了一个编程作品哦！").apply {
                setSpan(ForegroundColorSpan(color(R.color._FFFFFF)), 0, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
        }
        return setShareTipsGone()
    }

    fun updateUserAvatar(userAvatar: String?): ShareLandscapePopupView {
        // Circular avatar with the default head image as placeholder.
        shareUserAvatar?.load(userAvatar, placeholder = R.mipmap.icon_mine_head_default, isCircle = true)
        return this
    }

    fun updateShareTitle(title: String): ShareLandscapePopupView {
        // Single line, and replaces the text, unlike updateSimpleTitle, which allows two lines and
        // appends.
        shareTitle?.maxLines = 1
        shareTitle?.text = title
        return this
    }

    fun updateShareTips(tips: String): ShareLandscapePopupView {
        shareTips?.visibility = View.VISIBLE
        // Makes tips visible again, which undoes setShareTipsGone, and inserts the text into the
        // share_tips_head format string.
        shareTips?.text = String.format(string(R.string.share_tips_head), tips)
        return this
    }

    private fun setShareTipsGone(): ShareLandscapePopupView {
        shareTips?.visibility = View.GONE
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host must pass activity results here so QQ can deliver its share outcome to
        // qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
    }

    /**
     * Maps WeChat results onto the host callback; once onDestroy has nulled the callback, results
     * are dropped.
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(s: String?) {
            callback?.onSuccess()
        }

        override fun onCancel(s: String?) {
            callback?.onCancel()
        }

        override fun onFailure(s: String?) {
            callback?.onFail()
        }
    }

    /**
     * Maps QQ outcomes onto the same three host callbacks; warnings are ignored.
     */
    private val qqShareListener = object : IUiListener {
        override fun onComplete(o: Any) {
            callback?.onSuccess()
        }

        override fun onError(uiError: UiError) {
            callback?.onFail()
        }

        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onWarning(i: Int) {
        }
    }

}
