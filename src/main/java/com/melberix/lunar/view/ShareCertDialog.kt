/*
 * Full-screen popup that shares a snapshot of its content view. The snapshot can go to a WeChat
 * chat, to the WeChat timeline or to QQ, or it can be saved to the gallery. Button clicks are
 * mapped to action codes in onClick, and continueExecute dispatches them. The WeChat paths grab
 * the view's drawing cache as a bitmap and send it in a SendMessageToWX request. QQ needs a saved
 * file, so the first QQ tap goes through saveFile, which then calls qqShareImage. fileName and
 * isSaveToFile carry that saved state across taps. onShow and onDismiss reset WechatManager's
 * share state.
 */
package com.melberix.lunar.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.account.util.WechatManager
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileHelper
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent

/**
 * Binds to whatever activity ActivityUtils reports as current when the dialog is constructed.
 */
class ShareCertDialog protected constructor() :
    FullScreenPopupView(ActivityUtils.get().currentActivity), View.OnClickListener {

    companion object

    private var shareTitle: TextView? = null
    private var shareQrCode: ImageView? = null
    private var shareWorkImg: ImageView? = null
    private var shareContentView: View? = null
    private var shareUserAvatar: ImageView? = null
    private var shareTips: TextView? = null

    /**
     * Holds the display name first. After a successful save it holds the saved image's Uri string,
     * which qqShareImage parses back.
     */
    private var fileName: String? = null
    private var isSaveToFile: Boolean = false

    var callback: ShareCertCallback?
        get() = null
        set(callback) {}

    /**
     * Lazy, so the WeChat API object is only created when a WeChat share first touches it.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true)
    }
    /**
     * Lazy as well, so the QQ SDK instance is only created on the first QQ share.
     */
    private val tx: Tencent by lazy {
        Tencent.createInstance(
            "QQ_APP_ID_PLACEHOLDER",
            context.applicationContext
        )
    }

    override fun onCreate() {
        super.onCreate()
        val views = ArrayList<View>()
        for (i in 0..5) {
            views.add(View.inflate(context, R.layout.cert_page_item, null))
        }
        // Each button is routed through onClick, which maps it to an action code for
        // continueExecute.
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
    }

    override fun onShow() {
        super.onShow()
        // Clears any share result handler on WechatManager each time the dialog appears.
        WechatManager.getInstance().setIshareResult(null)
    }

    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        shareContentView?.isDrawingCacheEnabled = false
    }

    override fun onClick(v: View?) {
        // Codes: 1 is a WeChat chat, 2 is the WeChat timeline, 3 is QQ and 4 is saving to the
        // gallery.
        when (v?.id) {
            R.id.sharePortBack -> {
                dismiss()
            }
            R.id.sharePortWx -> {
                continueExecute(1)
            }
            R.id.sharePortFg -> {
                continueExecute(2)
            }
            R.id.sharePortQq -> {
                continueExecute(3)
            }
            R.id.sharePortSave -> {
                continueExecute(4)
            }
        }
    }

    private fun continueExecute(type: Int) {
        when (type) {
            1 -> {
                wxShareImage()
            }
            2 -> {
                wxFgShareImage()
            }
            3 -> {
                // QQ shares a file path rather than a bitmap. The first QQ tap therefore saves the
                // image, and saveFile continues into qqShareImage. Later taps reuse the saved
                // file.
                if (!isSaveToFile) {
                    saveFile(type)
                } else {
                    qqShareImage()
                }
            }
            4 -> {
                saveFile(type)
            }
        }
    }

    private fun wxShareImage() {
        // The drawing cache is enabled just long enough to grab a snapshot of the content view. If
        // shareContentView is null, the bitmap is null too.
        shareContentView?.isDrawingCacheEnabled = true
        val bitmap = shareContentView?.drawingCache // 获取截图
        WechatManager.getInstance().setIshareResult(null)

        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            return
        }
        val obj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = obj
        //构建一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession //WXSceneSession场景会话(微信好友)
        wxApi.sendReq(req)
        shareContentView?.isDrawingCacheEnabled = false
    }

    /**
     * Same flow as wxShareImage. Only the scene differs, so the image goes to the timeline instead
     * of a chat.
     */
    private fun wxFgShareImage() {
        shareContentView?.isDrawingCacheEnabled = true
        val bitmap = shareContentView?.drawingCache // 获取截图
        WechatManager.getInstance().setIshareResult(null)
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            return
        }
        val obj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = obj
        //构建一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline //发送到朋友圈，WXSceneTimeline
        wxApi.sendReq(req)
        shareContentView?.isDrawingCacheEnabled = false
    }

    private fun qqShareImage() {
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
            return
        }
        // fileName holds the Uri string set by saveFile. It is resolved to a real file path, which
        // is passed to QQ under imageLocalUrl.
        val uri = Uri.parse(fileName)
        val bundle = Bundle()
        bundle.putString(
            "imageLocalUrl",
            FileHelper.getUriRealPath(context, uri)
        )
        bundle.putInt("req_type", 5)
        // Any exception from the QQ SDK is caught and only logged, so a failed QQ share shows no
        // toast.
        val res = kotlin.runCatching {
            tx.shareToQQ(ActivityUtils.get().currentActivity, bundle, null)
        }
        if (res.exceptionOrNull() != null) {
            MLog.d("SharePortraitPopupView", "分享 QQ 失败")
        }
    }

    private fun saveFile(type: Int) {
        shareContentView?.isDrawingCacheEnabled = true
        val bitmap = shareContentView?.drawingCache
        if (bitmap == null) return
        // Builds a relative name such as nemo/<current millis>.jpg, so each save gets its own file
        // name unless two saves fall in the same millisecond.
        val displayName = "nemo/" + System.currentTimeMillis().toString() + ".jpg"
        this.fileName = displayName
        val uri = FileHelper.saveImage(context, bitmap, displayName, 75)
        // Set only when the save succeeded, so later QQ taps skip saving.
        isSaveToFile = uri != null
        shareContentView?.isDrawingCacheEnabled = false
        if (uri != null) {
            // Replaces the display name with the saved Uri so qqShareImage can resolve it.
            fileName = uri.toString()
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            // Type 3 continues straight into the QQ share. Type 4 asks the media scanner to index
            // the new file and confirms with a toast.
            if (type == 3) { //qq分享
                qqShareImage()
            } else {
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = uri
                })
                toastSuccess(string(R.string.file_helper_image_save_success))
            }
        } else {
            // isSaveToFile stays false here, so the next QQ tap tries to save again.
            toastError(string(R.string.sketch_save_fail))
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Layout that XPopup inflates as this popup's content.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.share_cert_dialog
    }


    interface ShareCertCallback
}
