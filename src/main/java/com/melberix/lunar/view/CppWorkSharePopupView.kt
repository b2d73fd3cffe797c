/*
 * Shows a full-screen popup with a work's cover, author, name and a QR code for its share link,
 * and shares it to WeChat chat, WeChat Moments or QQ, or saves it as an image. A share or save tap
 * only calls KnShareCallback.checkPermission with a request code from 1 to 4. The host then calls
 * continueExecute with that code, which runs the matching share method. WeChat outcomes return
 * through wxShareListener, which is registered on show and cleared on dismiss, and QQ outcomes
 * return through qqShareListener. Both listeners report to the callback, so updateWorkImgAndQrCode
 * should be called before sharing.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle

import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult
import cn.melberix.cv.popup.impl.FullScreenPopupView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melberix.lunar.MainApplication
import com.melberix.lunar.encode
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.CommonUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.getMiniProgramName
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.UriUtils
import com.melberix.lunarb2c.R
import com.melberix.share.NewWxShareUtil
import com.melberix.utils.util.CuAppUtils
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.NetworkHelper
import com.king.zxing.util.CodeUtils
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.kn_work_share_view.view.*

/**
 * 作品分享弹框
 */
@SuppressLint("ViewConstructor")
class CppWorkSharePopupView(context: Context, private var callback: KnShareCallback?) :
    FullScreenPopupView(context) {

    // Set by updateWorkImgAndQrCode; an "http" prefix decides whether the WeChat mini program
    // share gets it as a network image or a local path.
    private var coverUrl = ""
    // Sent URL-encoded as the target parameter of the mini program page path.
    private var shareUrl = ""
    // Set only by the Moments share so that wxShareListener reports festival event 107 for Moments
    // successes alone; every WeChat outcome resets it.
    var isShareToFg = false

    // Lazy, so the WeChat API object is first built at the install check inside a WeChat share.
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    }

    // Lazy like wxApi; first used by the QQ install check.
    private val tx: Tencent by lazy {
        Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            context,
            "com.melberix.lunarb2c.qq.fileprovider"
        )
    }

    override fun getImplLayoutId(): Int {
        // For example, a 1080x1920 screen gives 0.5625 and uses the phone layout, while 1536x2048
        // gives 0.75 and uses the pad layout.
        val ratio = CuScreenUtils.getScreenWidth().toDouble() / CuScreenUtils.getScreenHeight()
        return if (ratio > 0.68) {
            R.layout.kn_work_share_view_pad
        } else {
            R.layout.kn_work_share_view
        }
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
        GlideUtils.load(R.mipmap.main_ic_share_icon, iv_share_app_icon)
        tv_share_app_name.text = CuAppUtils.getAppName()
    }


    /**
     * 初始化点击事件
     */
    private fun initListener() {
        iv_share_close.click {
            dismiss()
        }

        // The request codes 1 to 4 passed here pick the branches in continueExecute; the three
        // share targets refuse to start without a network connection.
        v_share_wx.click {
            when (NetworkHelper.isConnect(context)) {
                false -> toastError(string(R.string.net_error))
                else -> {
                    callback?.checkPermission(this, 1)
                }
            }
        }
        v_share_wx_moments.click {
            when (NetworkHelper.isConnect(context)) {
                false -> toastError(string(R.string.net_error))
                else -> {
                    callback?.checkPermission(this, 2)
                }
            }
        }
        v_share_qq.click {
            when (NetworkHelper.isConnect(context)) {
                false -> toastError(string(R.string.net_error))
                else -> {
                    callback?.checkPermission(this, 3)
                }
            }
        }
        // Saving is local, so unlike the share items it skips the network check.
        v_share_save_img.click {
            callback?.checkPermission(this, 4)
        }


    }

    override fun onShow() {
        super.onShow()
        // Registered on every show because onDismiss clears it.
        WechatManager.getInstance().setIshareResult(wxShareListener)
    }

    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback turns later SDK callbacks into no-ops through the ?. calls in both
        // listeners.
        callback = null
        cl_share_content?.isDrawingCacheEnabled = false
    }

    /**
     * 更新作品及二维码
     * @param bitmap
     */
    fun updateWorkImgAndQrCode(
        bitmap: Bitmap?,
        coverUrl: String?,
        shareUrl: String?
    ): CppWorkSharePopupView {
        // Returns before storing anything if the layout views are not available yet, so nothing is
        // stored or loaded before inflation.
        iv_share_picture ?: return this
        // A null argument keeps the previously stored value instead of clearing it.
        if (shareUrl != null) {
            this.shareUrl = shareUrl
        }

        if (coverUrl != null) {
            this.coverUrl = coverUrl
        }

        // Image source priority: an explicit bitmap first, then a plain shape when the coverUrl
        // argument is empty, then a network URL, then a local file.
        if (bitmap != null) {
            Glide.with(context)
                .load(bitmap)
                .centerCrop()
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(dimen(cn.melberix.cv.imview.R.dimen.dp_12))
                    )
                )
                .error(R.drawable.main_shape_solid_d3c8ff_r16)
                .into(iv_share_picture)
        } else if (coverUrl.isNullOrEmpty()) {
            Glide.with(context)
                .load(R.drawable.main_shape_solid_d3c8ff_r16)
                .centerCrop()
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(dimen(cn.melberix.cv.imview.R.dimen.dp_12))
                    )
                )
                .error(R.drawable.main_shape_solid_d3c8ff_r16)
                .into(iv_share_picture)
        } else {
            // The "http" prefix also matches "https" URLs.
            if (coverUrl.startsWith("http")){
                GlideUtils.loadShare(coverUrl, iv_share_picture, dimen(cn.melberix.cv.imview.R.dimen.dp_12))
            }else{
                //本地文件
                val result = runCatching {
                    // The local path is turned into Base64 data by CommonUtil.encodeBase64File
                    // before Glide loads it; any exception is only logged.
                    Glide.with(context)
                        .asBitmap()
                        .centerCrop()
                        .load(CommonUtil.encodeBase64File(false, coverUrl))
                        .apply(
                            RequestOptions().transform(
                                CenterCrop(),
                                RoundedCorners(dimen(cn.melberix.cv.imview.R.dimen.dp_12))
                            )
                        )
                        .error(R.drawable.main_shape_solid_d3c8ff_r16)
                        .into(iv_share_picture)
                }
                if (result.isFailure) {
                    MLog.d("CppWorkSharePopupView", "作品封面加载异常")
                }
            }
        }

        // Asks for a short link and draws the QR code from it. On failure or a network error, or
        // if the result has no shortUrl, the full shareUrl is encoded instead. A null shareUrl, or
        // a null from convertToShortLink, leaves the QR view unchanged.
        val result = runCatching {
            if (shareUrl != null) {
                ShortLinkUtil.convertToShortLink(shareUrl, "1")?.subscribe(object :
                    CommonSubcriber<ShortLink>() {
                    override fun onSuccess(data: ShortLink?) {
                        val shortUrl = data?.shortUrl ?: shareUrl
                        createQrCode(shortUrl)
                    }

                    override fun onFailure(s: String?, code: String?) {
                        createQrCode(shareUrl)
                    }

                    override fun onNetError(s: String?, code: String?) {
                        createQrCode(shareUrl)
                    }
                })
            }
        }
        // Only exceptions thrown while setting up the request land here; the placeholder then
        // stands in for the code.
        if (result.isFailure) {
            MLog.d("CppWorkSharePopupView", "二维码生成失败")
            iv_share_2d_code?.load(R.drawable._bg_d3c8ff_corner_6)
        }
        return this
    }

    internal fun createQrCode(url: String) {
        // Builds a black QR bitmap sized to the dp_80 dimension, drawn with a dp_3 corner radius
        // and the shape drawable as placeholder.
        val bitmap =
            CodeUtils.createQRCode(url, dimen(cn.melberix.cv.imview.R.dimen.dp_80), Color.BLACK)
        iv_share_2d_code?.load(
            bitmap, placeholder = R.drawable._bg_d3c8ff_corner_6,
            radius = dimen(cn.melberix.cv.imview.R.dimen.dp_3)
        )
    }

    /**
     * 权限确认完后续操作
     */
    fun continueExecute(requestCode: Int, bpCallback: (res: Boolean) -> Unit): CppWorkSharePopupView {
        // 1 shares a WeChat mini program, 2 posts a snapshot to Moments, 3 shares a saved image to
        // QQ, 4 saves to the gallery. Any other code does nothing and never calls bpCallback.
        when (requestCode) {
            1 -> wxShareImage(bpCallback)
            2 -> wxFgShareImage(bpCallback)
            3 -> {
                // With no saved file pending, saveFile writes one and then calls qqShareImage
                // itself; otherwise the pending file is shared directly.
                if (!isSaveToFile) {
                    saveFile(requestCode, bpCallback)
                } else {
                    qqShareImage(bpCallback)
                }

            }
            4 -> saveFile(requestCode, bpCallback)
        }
        return this
    }

    /**
     * 微信分享
     */
    private fun wxShareImage(result: (Boolean) -> Unit) {
        val cacheBitmap = cl_share_content?.run {
            isDrawingCacheEnabled = true
            drawingCache
        }
        // Registered again here because a dismiss in between may have cleared it.
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            // bpCallback reports only whether the share was launched; the real outcome arrives
            // later through wxShareListener.
            result(false)
            return
        }
        result(true)
        val isShareUrl = !coverUrl.isNullOrEmpty() && coverUrl.startsWith("http")
        val name = getMiniProgramName()
        // Encoding keeps the share URL's own ? and & characters from being read as parameters of
        // the mini program page.
        val url = "/pages/webview/main?target=${shareUrl.encode()}"
        val userName = MelbeRixHelper.getCachedUserInfo()?.fullname ?: ""
        // With no cached user the name part is simply empty.
        val title = "点击试玩${userName}的编程作品"

        NewWxShareUtil.shareMiniProgram(
            name,
            url,
            title,
            "",
            if (isShareUrl) coverUrl else "",
            if (isShareUrl) "" else coverUrl
        )

        cl_share_content?.run {
            isDrawingCacheEnabled = false
        }
    }

    /**
     * 微信朋友圈分享
     */
    private fun wxFgShareImage(result: (Boolean) -> Unit) {
        // Moments receives a bitmap snapshot of the cl_share_content layout taken from its drawing
        // cache.
        val cacheBitmap = cl_share_content?.run {
            isDrawingCacheEnabled = true
            drawingCache
        }
        WechatManager.getInstance().setIshareResult(wxShareListener)
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            result(false)
            return
        }
        result(true)
        this.isShareToFg = true
        val imgObj = WXImageObject(cacheBitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val req = SendMessageToWX.Req()
        // The current time gives each WeChat request its own transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneTimeline sends to Moments rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
        cl_share_content?.run {
            isDrawingCacheEnabled = false
        }
    }

    /**
     * QQ分享
     */
    private fun qqShareImage(result: (Boolean) -> Unit) {
        // Reports false immediately when QQ is missing, before any share parameters are built.
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
            result(false)
            return
        }
        val params = Bundle()
        // QQ shares the file written by saveFile, so this path must already be set.
        params.putString("imageLocalUrl", imageFilePath)
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        // result(true) means only that shareToQQ did not throw; the outcome reaches
        // qqShareListener.
        val shareRes = runCatching {
            tx.shareToQQ(ActivityUtils.get().currentActivity, params, qqShareListener)
            result(true)
        }
        if (shareRes.isFailure) {
            MLog.d("CppWorkSharePopupView", "分享 QQ 失败")
            result(false)
        }
    }

    /**
     * 保存图片
     */
    private fun saveFile(requestCode: Int, result: (Boolean) -> Unit) {
        val cls = cl_share_content
        cls?.isDrawingCacheEnabled = true
        // If the content view or its drawing cache is missing, this returns without calling result
        // at all.
        val cacheBitmap = cls?.drawingCache ?: return

        // Cleared before saving; the QQ branch sets it once its file is saved so that
        // continueExecute skips re-saving while that file is still pending; every terminal QQ
        // outcome sets it back to false.
        isSaveToFile = false
        // Writes a JPEG at quality 75 named from the current time under "cpp/".
        fileUri = FileHelper.saveImage(
            context,
            cacheBitmap,
            "cpp/${System.currentTimeMillis()}.jpg",
            75
        )
        // A null path counts as a save failure for both saving and QQ.
        imageFilePath = UriUtils.getPathFromUri(context, fileUri)
        cls.isDrawingCacheEnabled = false
        if (imageFilePath != null) {
            if (requestCode == 3) {
                //分享 qq
                isSaveToFile = true
                qqShareImage(result)
            } else {
                // The media scan broadcast makes the saved image appear in the gallery; QQ images
                // skip it since they are deleted after sharing.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = fileUri
                context.sendBroadcast(intent)
                toastSuccess(string(R.string.file_helper_image_save_success))
                result(true)
            }
        } else {
            toastError(string(R.string.sketch_save_fail))
            result(false)
        }
        if (!cacheBitmap.isRecycled) {
            cacheBitmap.recycle()
        }
    }

    /**
     * 更新用户头像
     * @param avatarUrl
     */
    fun updateUserAvatar(avatarUrl: String?): CppWorkSharePopupView {
        // Loads the avatar circle-cropped, with the default head image as placeholder for a null
        // or failing URL.
        iv_share_user_avator?.load(
            avatarUrl, placeholder = R.mipmap.icon_mine_head_default,
            isCircle = true
        )
        return this
    }

    /**
     * 更新作品名称
     * @param name
     */
    fun updateWorkName(name: String?): CppWorkSharePopupView {
        // A null name shows as empty text.
        tv_share_bottom_tips.text = name ?: ""
        return this
    }

    // The host's checkPermission is expected to call continueExecute on the given popup with the
    // same requestCode once permission is granted.
    interface KnShareCallback {

        //点击分享项时检查权限
        fun checkPermission(popup: CppWorkSharePopupView, requestCode: Int)

        /**
         * Both the WeChat and QQ listeners report into onCancel, onFail and onSuccess.
         */
        fun onCancel()

        fun onFail()

        fun onSuccess()
    }

    // Written by saveFile and read by qqShareImage.
    private var imageFilePath: String? = ""

    // The saved image's Uri; every terminal QQ outcome deletes it through FileHelper.deleteUri.
    private var fileUri: Uri? = null
    private var isSaveToFile = false

    /**
     * 微信分享回调
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(msg: String?) {
            // Reports success for both chat and Moments shares; only Moments also triggers the
            // festival event.
            callback?.onSuccess()
            if (isShareToFg) {
                FestivalPopManager.getInstance().activityEventhappen(context, 107)
                isShareToFg = false
            }
        }

        override fun onCancel(msg: String?) {
            isShareToFg = false
            callback?.onCancel()
        }

        override fun onFailure(msg: String?) {
            isShareToFg = false
            callback?.onFail()
        }
    }

    /**
     * qq 分享回调
     */
    private val qqShareListener = object : IUiListener {
        // Each terminal QQ outcome deletes the temporary image and clears isSaveToFile, so the
        // next QQ tap saves a fresh snapshot.
        override fun onComplete(response: Any?) {
            //分享结束后删除临时图片
            fileUri?.run {
                FileHelper.deleteUri(MainApplication.context, this)
            }
            isSaveToFile = false
            callback?.onSuccess()
        }

        override fun onWarning(code: Int) {
        }

        override fun onError(error: UiError?) {
            fileUri?.run {
                FileHelper.deleteUri(MainApplication.context, this)
            }
            isSaveToFile = false
            callback?.onFail()
        }

        override fun onCancel() {
            fileUri?.run {
                FileHelper.deleteUri(MainApplication.context, this)
            }
            isSaveToFile = false
            callback?.onCancel()
        }

    }


    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the QQ activity result to the Tencent SDK, which turns it into a call on
        // qqShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
    }

    companion object


}
