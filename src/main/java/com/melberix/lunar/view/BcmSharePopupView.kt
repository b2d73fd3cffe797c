/*
 * Shows a full-screen card with a work's cover, a QR code and the user's avatar and name, and lets
 * the user share that card to WeChat or QQ, save it to storage, or copy a link. A button click
 * checks the network and storage permission, passes a numeric type (1 WeChat, 3 QQ, 4 save, 5 copy
 * link) to the host's BcmShareCallback.checkPermission and dismisses the popup; continueExecute
 * then performs the action for that type. Sharing and saving both turn the content view's drawing
 * cache into a bitmap. A QQ share sends a file written by saveFile, and the two flags and fileName
 * carry that file between the calls.
 */
package com.melberix.lunar.view

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.CommonUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.QrCodeUtil
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * Must be bound by onCreate before the generate and update methods can fill it; until then they
 * return early or do nothing because the view fields are still null.
 */
class BcmSharePopupView(context: Context, var callback: BcmShareCallback?) : FullScreenPopupView(context),
    View.OnClickListener {

    private var bcmShareWorkBg: ImageView? = null
    internal var bcmShareQrCode: ImageView? = null
    private var bcmShareUserAvatar: ImageView? = null
    private var bcmShareUserName: TextView? = null
    private var bcmShareCopyLink: View? = null
    private var bcmShareCopyLinkIcon: ImageView? = null
    private var bcmShareCopyLinkContent: FontTextView? = null
    private var shareContentView: View? = null
    /**
     * True after saveFile wrote an image successfully, and cleared by qqShareImage, so a saved
     * file serves at most one QQ share.
     */
    private var isSaveToFile = false
    /**
     * Set just before launching QQ and cleared when onActivityResult passes the result on, so
     * results of other activity requests are not forwarded.
     */
    private var isShareQq = false
    /**
     * The same permission set is requested by the WeChat, QQ and save buttons.
     */
    private val permissions = buildImagePermissions()

    /**
     * Created lazily on first access, which onShow triggers; the third argument names the
     * FileProvider authority used by the QQ SDK.
     */
    private val tx by lazy { Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.melberix.lunarb2c.qq.fileprovider") }

    private val wxApi by lazy { WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID") }

    /**
     * Turns WechatManager share results into callback events; it is registered in onShow and again
     * in wxShareImage, and removed in onDestroy.
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(p0: String?) {
            callback?.onSuccess()
        }

        override fun onCancel(p0: String?) {
            callback?.onCancel()
        }

        override fun onFailure(p0: String?) {
            callback?.onFail()
        }
    }

    /**
     * Used both when launching shareToQQ and when the activity result is forwarded; warnings are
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

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.bcmShareClose).setOnClickListener(this)
        findViewById<View>(R.id.bcmShareWx).setOnClickListener(this)
        findViewById<View>(R.id.bcmShareQq).setOnClickListener(this)
        findViewById<View>(R.id.bcmShareSave).setOnClickListener(this)
        bcmShareCopyLink = findViewById(R.id.bcmShareCopyLink)
        bcmShareCopyLinkIcon = findViewById(R.id.bcmShareCopyLinkIcon)
        bcmShareCopyLinkContent = findViewById(R.id.bcmShareCopyLinkContent)
        // Copy link skips the network and permission checks and does not dismiss the popup; it
        // only reports type 5 to the host.
        bcmShareCopyLink?.click {
            callback?.checkPermission(5)
        }
        shareContentView = findViewById(R.id.bcmShareContent)
        bcmShareWorkBg = findViewById(R.id.bcmShareWorkBg)
        bcmShareQrCode = findViewById(R.id.bcmShareQrCode)
        bcmShareUserAvatar = findViewById(R.id.bcmShareUserAvatar)
        bcmShareUserName = findViewById(R.id.bcmShareUserName)
        // In landscape the close button gets a 20dp start margin; layoutParams is assigned back so
        // the view applies the changed margin.
        if (CuScreenUtils.isLandscape()) {
            findViewById<View>(R.id.bcmShareClose)?.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.marginStart = dimen(cn.melberix.cv.imview.R.dimen.dp_20)
                layoutParams = lp
            }
        }
    }

    /**
     * Both flags are refreshed on every show; the share methods still check installation again
     * themselves before sending.
     */
    private var isQqInstalled = true
    private var isWxInstalled = true
    override fun onShow() {
        super.onShow()
        isQqInstalled = tx.isQQInstalled(context.applicationContext)
        isWxInstalled = wxApi.isWXAppInstalled
        WechatManager.getInstance().setIshareResult(wxShareListener)
    }

    /**
     * Clearing the callback means results that arrive after destruction reach no one, and
     * unregistering stops WechatManager from keeping this listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
        WechatManager.getInstance().setIshareResult(null)
        shareContentView?.isDrawingCacheEnabled = false
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.bcmShareClose -> {
                dismiss()
            }
            R.id.bcmShareWx -> {
                // Only the two network shares need a connection; saving to storage works offline.
                if (!NetworkHelper.isConnect(context)) {
                    toastError(string(R.string.net_error))
                    return
                }
                // Only an explicit false from the permission check stops the flow; otherwise the
                // host is told the type and the popup closes.
                RequestPermissionHelper.checkPermission(
                    context, "需要存储权限", "分享作品需要存储权限", permissions
                ) { b ->
                    if (b != false) {
                        callback?.checkPermission(1)
                        dismiss()
                    }
                }
            }
            R.id.bcmShareQq -> {
                if (!NetworkHelper.isConnect(context)) {
                    toastError(string(R.string.net_error))
                    return
                }
                RequestPermissionHelper.checkPermission(
                    context, "需要存储权限", "分享作品需要存储权限", permissions
                ) { b ->
                    if (b != false) {
                        callback?.checkPermission(3)
                        dismiss()
                    }
                }
            }
            R.id.bcmShareSave -> {
                RequestPermissionHelper.checkPermission(
                    context, "需要存储权限", "分享作品需要存储权限", permissions
                ) { b ->
                    if (b != false) {
                        callback?.checkPermission(4)
                        dismiss()
                    }
                }
            }
        }

    }


    /**
     * Picks the cover source from imageUrl: null or empty shows a flat 12dp-rounded colour, a
     * value starting with "http" goes through GlideUtils.loadShare, and anything else is read as a
     * local file via CommonUtil.encodeBase64File. The QR code is built from mcToken separately, so
     * a failed cover does not stop it.
     */
    fun generateQrCode(imageUrl: String?, mcToken: String) {
        bcmShareWorkBg ?: return
        // 设置封面
        if (imageUrl.isNullOrEmpty()) {
            Glide.with(context)
                .load(R.color._D3C8FF)
                .centerCrop()
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ScreenUtils.dp2px(12f))))
                .error(R.drawable._bg_d3c8ff_corner_12)
                .into(bcmShareWorkBg!!)
        } else if (imageUrl.startsWith("http")) {
            GlideUtils.loadShare(imageUrl, bcmShareWorkBg!!, dimen(cn.melberix.cv.imview.R.dimen.dp_12))
        } else {
            // runCatching only catches errors thrown while the Glide request is being built; load
            // failures show the error drawable instead.
            runCatching {
                Glide.with(context).asBitmap()
                    .centerCrop()
                    .load(CommonUtil.encodeBase64File(false, imageUrl!!))
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ScreenUtils.dp2px(12f))))
                    .error(R.drawable._bg_d3c8ff_corner_12)
                    .into(bcmShareWorkBg!!)
            }.onFailure {
                MLog.d("BcmSharePopupView", "作品封面加载异常")
            }
        }
        // 生成二维码 生成失败 不影响其他展示
        runCatching {
            val d = BitmapFactory.decodeResource(context.resources, R.mipmap.bcm_share_lunar_icon)
            // The QR is 100dp square with the bcm_share_lunar_icon bitmap passed in, and the
            // result arrives in the lambda, which loads it into bcmShareQrCode.
            QrCodeUtil.generateMcQrCode(mcToken, dimen(cn.melberix.cv.imview.R.dimen.dp_100), d) { bitmap ->
                bcmShareQrCode?.load(
                    bitmap, errorImg = R.drawable._bg_d3c8ff_corner_12
                )
            }
        }.onFailure {
            MLog.d("BcmSharePopupView", "二维码生成失败")
        }
    }

    /**
     * Always shows the flat colour as the cover and builds the QR from token and imageUrl through
     * generatePythonQrCode; any exception while generating is logged and the rest of the card
     * stays.
     */
    fun generatePyQrCode(token: String?, url: String?, imageUrl: String?) {
        bcmShareWorkBg ?: return
        Glide.with(context)
            .load(R.color._D3C8FF)
            .centerCrop()
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ScreenUtils.dp2px(12f))))
            .error(R.drawable._bg_d3c8ff_corner_12)
            .into(bcmShareWorkBg!!)
        // 生成二维码 生成失败 不影响其他展示
        runCatching {
            val d = BitmapFactory.decodeResource(context.resources, R.mipmap.bcm_share_lunar_icon)
            QrCodeUtil.generatePythonQrCode(token, imageUrl, dimen(cn.melberix.cv.imview.R.dimen.dp_100), d) { bitmap ->
                bcmShareQrCode?.load(
                    bitmap, errorImg = R.drawable._bg_d3c8ff_corner_12
                )
            }
        }.onFailure {
            MLog.d("BcmSharePopupView", "二维码生成失败")
        }
    }

    /**
     * checkPermission receives the action type from the buttons; onCopyLink has an empty default
     * body, so hosts may leave it out.
     */
    interface BcmShareCallback {
        fun checkPermission(type: Int)
        fun onFail()
        fun onSuccess()
        fun onCancel()
        fun onCopyLink() {
        }
    }

    // type: 1 微信 3 QQ 4 保存 5 复制链接
    fun continueExecute(type: Int, block: ((Boolean) -> Unit)? = null) {
        // Types other than 1, 3, 4 and 5 do nothing.
        when (type) {
            1 -> {
                wxShareImage(block)
            }
            3 -> {
                // QQ shares a saved file. The first request saves the image and saveFile then
                // calls qqShareImage itself. A file saved by the save action is used once by the
                // next QQ request; otherwise each QQ request captures the view again.
                if (!isSaveToFile) {
                    saveFile(type)
                } else {
                    qqShareImage(block)
                }
            }
            4 -> {
                saveFile(type)
            }
            5 -> {
                callback?.onCopyLink()
            }
        }
    }

    /**
     * Snapshots the card from the drawing cache, reports through block whether WeChat is
     * installed, and sends the bitmap as an image message.
     */
    private fun wxShareImage(block: ((Boolean) -> Unit)?) {
        shareContentView?.isDrawingCacheEnabled = true
        val shareBitmap = shareContentView?.drawingCache
        // onClick calls dismiss() before the host calls continueExecute, so the WeChat result
        // listener is registered again here before sending.
        WechatManager.getInstance().setIshareResult(wxShareListener)

        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            block?.invoke(false)
            return
        } else {
            block?.invoke(true)
        }
        val imageObject = WXImageObject(shareBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneSession sends the image to a single chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * Holds the relative path while saving, then is replaced by the saved Uri string, which
     * qqShareImage parses.
     */
    private var fileName = ""
    private fun qqShareImage(block: ((Boolean) -> Unit)? = null) {
        // Cleared first, so the saved file is used up even when QQ turns out not to be installed
        // and the next QQ request saves again.
        isSaveToFile = false
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
            block?.invoke(false)
            return
        }
        // The saved Uri string is turned back into a real file path because QQ receives it under
        // the "imageLocalUrl" key.
        val uri = Uri.parse(fileName)
        val path = FileHelper.getUriRealPath(context, uri)
        val params = Bundle()
        params.putString("imageLocalUrl", path)
        params.putInt("req_type", 5)
        block?.invoke(true)
        // Set before launching so the result that returns through onActivityResult is passed to
        // qqShareListener.
        isShareQq = true
        tx.shareToQQ(ActivityUtils.get().currentActivity, params, qqShareListener)
    }


    /**
     * Writes the card as a .jpg under "nemo/" named by the current milliseconds, for example
     * 123456 gives "nemo/123456.jpg". On success type 3 goes on to QQ, while other types trigger a
     * media scan and a success toast; a failed save shows an error toast.
     */
    private fun saveFile(type: Int) {
        shareContentView?.isDrawingCacheEnabled = true
        // With no cached bitmap the method returns without any toast.
        val shareBitmap = shareContentView?.drawingCache ?: return
        fileName = "nemo/" + System.currentTimeMillis() + ".jpg"
        val uri = FileHelper.saveImage(context, shareBitmap, fileName, 75)
        // Only a non-null Uri marks the file as saved, so continueExecute retries the save on the
        // next QQ request after a failure.
        isSaveToFile = uri != null
        shareContentView?.isDrawingCacheEnabled = false
        if (uri != null) {
            fileName = uri.toString()
            if (type == 3) {
                qqShareImage()
            } else {
                val context = context
                val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scannerIntent.data = uri
                context.sendBroadcast(scannerIntent)
                toastSuccess(string(R.string.file_helper_image_save_success))
            }
        } else {
            toastError(string(R.string.sketch_save_fail))
        }
        (shareBitmap.takeIf { !it.isRecycled }).run { this?.recycle() }
    }

    /**
     * Returns this so the setters can be chained while building the popup.
     */
    fun updateUserAvatar(avatar: String?): BcmSharePopupView {
        bcmShareUserAvatar?.load(avatar, 0, R.mipmap.icon_mine_head_default, true, true)
        return this
    }

    fun updateUserName(name: String?): BcmSharePopupView {
        bcmShareUserName?.text = name
        return this
    }

    /**
     * Forwards only while a QQ share is pending, then clears the flag so later results are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQq) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
            isShareQq = false
        }
    }

    /**
     * Shows the copy-link row, icon and text together and returns this for chaining.
     */
    fun showCopyLink(): BcmSharePopupView {
        bcmShareCopyLink?.visibility = View.VISIBLE
        bcmShareCopyLinkIcon?.visibility = View.VISIBLE
        bcmShareCopyLinkContent?.visibility = View.VISIBLE
        return this
    }

    /**
     * Loads cover straight through Glide with 12dp rounded corners and builds a 200dp QR from url,
     * cover and title. The string from QrCodeUtil reaches callback before the QR bitmap is shown.
     */
    fun generateKidsQrCode(url: String?, cover: String?, title: String?, callback: (qr: String) -> Unit) {
        bcmShareWorkBg ?: return
        // 设置封面
        Glide.with(context).load(cover).centerCrop()
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ScreenUtils.dp2px(12f))))
            .error(R.drawable._bg_d3c8ff_corner_12)
            .into(bcmShareWorkBg!!)
        // Unlike the other generators, a failure here is swallowed without a log entry.
        runCatching {
            val d = BitmapFactory.decodeResource(context.resources, R.mipmap.bcm_share_lunar_icon)
            QrCodeUtil.generateKidsQrCode(url, cover, title, dimen(cn.melberix.cv.imview.R.dimen.dp_200), d) { bitmap, str ->
                callback(str)
                //设置二维码
                bcmShareQrCode?.load(
                    bitmap, errorImg = R.drawable._bg_d3c8ff_corner_12
                )
            }
        }
    }

    companion object {

    }

    /**
     * The popup's content layout, which must contain every view id looked up in onCreate.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.bcm_share_view
    }
}
