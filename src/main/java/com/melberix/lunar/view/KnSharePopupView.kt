/*
 * Builds a full-screen popup that shows a share card (app icon and name, work name, avatar, QR
 * code) and sends a snapshot of that card to WeChat or QQ, or saves it to storage. Each button
 * checks the network (WeChat and QQ only) and storage permission, then reports the chosen target
 * through KnShareCallback.checkPermission and dismisses. The host then calls continueExecute,
 * which snapshots the card's drawing cache and either sends it to WeChat or writes a JPEG that is
 * shared to QQ or left in storage. Share outcomes come back through the WeChat and QQ listeners
 * and are forwarded to the same callback. The generate*QrCode methods fill the QR image
 * asynchronously and pass the encoded URL back to their caller.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult

import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.load
import com.melberix.lunar.util.QrCodeUtil
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.utils.util.CuAppUtils
import com.prinetia.xzz.utils.FileHelper
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.connect.common.UIListenerManager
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
 * The lint check for view constructors is suppressed because the only constructor also requires a
 * KnShareCallback besides the Context.
 */
@SuppressLint("ViewConstructor")
class KnSharePopupView(context: Context, var callback: KnShareCallback?) : FullScreenPopupView(context) {


    companion object {
        private const val TENCENT_APP_ID = "YOUR_QQ_APP_ID"
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * These values travel from the buttons through checkPermission back into continueExecute,
         * whose when ignores any other value.
         */
        const val SHARE_WECHAT = 0x01
        const val SHARE_QQ_FRIENDS = 0x03
        const val SHARE_SAVE = 0x04
    }

    /**
     * Switches the title, permission rationale and save toast to their program variants. The title
     * is read only in onCreate, so setting this after creation changes only the two messages.
     */
    var mIsSupportEnginCourse:Boolean = false

    fun setIsSupportEnginCourse(isSupport:Boolean){
        mIsSupportEnginCourse = isSupport
    }

    /**
     * True from a successful QQ save until the next qqShareListener callback. While true,
     * continueExecute(SHARE_QQ_FRIENDS) reshares the saved file instead of saving a new one.
     */
    private var isSaveToFile = false
    /**
     * Uri of the most recently saved image. Every qqShareListener outcome deletes it.
     */
    private var fileUri: Uri? = null
    private val permissions = buildImagePermissions()
    /**
     * Created lazily on first QQ use. The third argument is the file-provider authority handed to
     * the Tencent SDK.
     */
    private val tx: Tencent by lazy {
        Tencent.createInstance(
            TENCENT_APP_ID,
            context,
            "com.melberix.lunarb2c.qq.fileprovider"
        )
    }

    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, WX_APP_ID)
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
        GlideUtils.load(
            R.mipmap.main_ic_share_icon,
            findViewById(R.id.iv_share_app_icon)
        )
        findViewById<FontTextView>(R.id.tv_share_app_name).text = CuAppUtils.getAppName()
        // mIsSupportEnginCourse must already be set here for the program title to appear.
        if ( mIsSupportEnginCourse ) {
            findViewById<FontTextView>(R.id.tv_share_title).text = string(R.string.main_scan_view_work_code2)
        }
    }

    /**
     * The actual share is not started here. Each granted permission only tells the host which
     * target was picked, and the host must call continueExecute afterwards. Saving skips the
     * network check.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_share_close).click {
            dismiss()
        }
        findViewById<View>(R.id.v_share_wx).click {
            if (!NetworkHelper.isConnect(context)) {
                toastError(string(R.string.net_error))
                return@click
            }

            RequestPermissionHelper.checkPermission(context, "需要存储权限",
                if ( mIsSupportEnginCourse ) { "分享程序需要存储权限" }  else { "分享作品需要存储权限" },
                permissions
            ) {
                // On denial the popup stays open, so the user can choose again.
                if (it == false) return@checkPermission
                callback?.checkPermission(SHARE_WECHAT)
                dismiss()
            }
        }
        findViewById<View>(R.id.v_share_qq).click {
            if (!NetworkHelper.isConnect(context)) {
                toastError(string(R.string.net_error))
                return@click
            }

            RequestPermissionHelper.checkPermission(context, "需要存储权限",
                if ( mIsSupportEnginCourse ) { "分享程序需要存储权限" }  else { "分享作品需要存储权限" } ,
                permissions
            ) {
                if (it == false) return@checkPermission
                callback?.checkPermission(SHARE_QQ_FRIENDS)
                dismiss()
            }
        }
        findViewById<View>(R.id.v_share_save_img).click {
            RequestPermissionHelper.checkPermission(context, "需要存储权限",
                if ( mIsSupportEnginCourse ) { "分享程序需要存储权限" }  else { "分享作品需要存储权限" } ,
                permissions
            ) {
                if (it == false) return@checkPermission
                callback?.checkPermission(SHARE_SAVE)
                dismiss()
            }
        }
        // The safe call tolerates a layout without the copy-link view. Unlike the other buttons,
        // it dismisses before notifying the callback.
        findViewById<View>(R.id.v_share_code_link)?.click {
            dismiss()
            callback?.onCopyLink()
        }
    }

    /**
     * Registered into the WechatManager singleton in onShow and again before each WeChat send, and
     * cleared in onDestroy.
     */
    private val wxShareListener = object : IshareResult {
        override fun onSuccess(message:String?) {
            callback?.onSuccess()
        }

        override fun onCancel(message:String?) {
            callback?.onCancel()
        }

        override fun onFailure(message:String?) {
            callback?.onFail()
        }

    }

    /**
     * Every terminal outcome deletes the saved image and clears isSaveToFile, so the next QQ share
     * writes a fresh file. Warnings are ignored.
     */
    private val qqShareListener = object : IUiListener {

        override fun onError(p0: UiError?) {
            fileUri?.run { FileHelper.deleteUri(MainApplication.context, this) }
            isSaveToFile = false
            callback?.onFail()
        }

        override fun onComplete(p0: Any?) {
            fileUri?.run { FileHelper.deleteUri(MainApplication.context, this) }
            isSaveToFile = false
            callback?.onSuccess()
        }

        override fun onCancel() {
            fileUri?.run { FileHelper.deleteUri(MainApplication.context, this) }
            isSaveToFile = false
            callback?.onCancel()
        }

        override fun onWarning(p0: Int) {
        }
    }

    /**
     * Registered on every show, since another popup may have replaced it.
     */
    override fun onShow() {
        super.onShow()
        WechatManager.getInstance().setIshareResult(wxShareListener)
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Holds the relative path "kn/<millis>.jpg" while saving, then is replaced by the saved Uri's
     * string, which qqShareImage parses.
     */
    private var fileName = ""
    /**
     * Clears the popup's listeners from the WechatManager and Tencent UIListenerManager
     * singletons, so neither keeps reaching this destroyed popup.
     */
    override fun onDestroy() {
        callback = null
        WechatManager.getInstance().clear()
        UIListenerManager.getInstance().setListnerWithAction("shareToQQ", null)
        super.onDestroy()
    }


    /**
     * Called by the host after checkPermission. For example, with which = SHARE_QQ_FRIENDS and
     * isSaveToFile false, saveFile(0x03) writes the JPEG, sets isSaveToFile and calls
     * qqShareImage() without function. So function is invoked only on the WeChat path or when a QQ
     * file already exists.
     */
    fun continueExecute(which: Int, function: ((isSuccess:Boolean) -> Unit)?) {
        when (which) {
            SHARE_WECHAT -> {
                wxShareImage(function)
            }
            SHARE_QQ_FRIENDS -> {
                if (isSaveToFile) {
                    qqShareImage(function)
                } else {
                    saveFile(which)
                }
            }
            SHARE_SAVE -> saveFile(which)
        }
    }

    private fun wxShareImage(function: ((isSuccess:Boolean) -> Unit)?) {
        // The card is captured from its drawing cache. Caching stays enabled until after the
        // request is sent.
        val bitmap = findViewById<ConstraintLayout>(R.id.cl_share_content)
            ?.run {
                isDrawingCacheEnabled = true
                drawingCache
            }
        // The share buttons dismiss the popup before continueExecute runs, so the WechatManager
        // listener is registered again here.
        WechatManager.getInstance().setIshareResult(wxShareListener)
        // function receives false and nothing is sent when WeChat is missing. Otherwise it
        // receives true before sending, so it reports only that sending started, not the share
        // result.
        if (!wxApi.isWXAppInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            function?.invoke(false)
            return
        }else{
            function?.invoke(true)
        }

        // 初始化一个WXImageObject对象，填写图片
        val imgObject = WXImageObject(bitmap)
        // 初始化一个WXMediaMessage对象
        val msg = WXMediaMessage()
        msg.mediaObject = imgObject
        // 构建一个Req
        val req = SendMessageToWX.Req()
        // transaction字段用于唯一标识一个请求（必须）
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // 表示发送消息到微信
        req.scene = SendMessageToWX.Req.WXSceneSession
        // 调用api接口发送数据到微信
        wxApi.sendReq(req)

        // Caching is turned off only after sendReq has been handed the request built from that
        // cached bitmap.
        findViewById<ConstraintLayout>(R.id.cl_share_content)?.run {
            isDrawingCacheEnabled = false
        }
    }

    /**
     * function defaults to null because saveFile calls this without one.
     */
    private fun qqShareImage(function: ((isSuccess:Boolean) -> Unit)?=null) {
        if (!tx.isQQInstalled(context.applicationContext)) {
            toastError(string(R.string.bcm_share_no_install_qq))
            function?.invoke(false)
            return
        }
        // The stored Uri string is resolved to a real file path, because the local-URL key of the
        // QQ image share is given that path.
        val uri = Uri.parse(fileName)
        val imagePath = FileHelper.getUriRealPath(context, uri)
        val params = Bundle()
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath)
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        // true means only that the share was launched. The outcome arrives via qqShareListener.
        function?.invoke(true)
        // Launched from ActivityUtils' current activity rather than the popup's own context.
        tx.shareToQQ(ActivityUtils.get().currentActivity, params, qqShareListener)
    }

    private fun saveFile(which: Int) {
        val bmp = findViewById<ConstraintLayout>(R.id.cl_share_content)
            ?.run {
                isDrawingCacheEnabled = true
                drawingCache
            } ?: return

        fileName = "kn/${System.currentTimeMillis()}.jpg"
        // Writes the snapshot as a JPEG with quality 75. A null Uri means the save failed and
        // leads to the failure toast below.
        fileUri = FileHelper.saveImage(context, bmp, fileName, 75)

        findViewById<ConstraintLayout>(R.id.cl_share_content)?.run {
            isDrawingCacheEnabled = false
        }

        fileUri?.run {
            fileName = this.toString()
            if (which == SHARE_QQ_FRIENDS) {
                // Set only once the QQ file is saved. Only the qqShareListener callbacks reset it.
                isSaveToFile = true
                qqShareImage()
            } else {
                // The media scanner broadcast makes the saved image visible to gallery apps. This
                // file is not deleted.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = fileUri
                })
                toastSuccess(if ( mIsSupportEnginCourse ) { "保存成功，可在APP的扫一扫打开程序" } else { "保存成功，可在APP的扫一扫打开作品" } )
            }
        } ?: kotlin.run {
            toastError(string(R.string.sketch_save_fail))
        }
        (if (!bmp.isRecycled) bmp
        else null)?.recycle()
    }

    /**
     * Returns this so setup calls can be chained. The avatar is drawn as a circle, using the
     * default head image as its placeholder.
     */
    fun updateUserAvatar(url: String?): KnSharePopupView {
        findViewById<ImageView>(R.id.iv_share_user_avator)?.load(
            url,
            placeholder = R.mipmap.icon_mine_head_default,
            isCircle = true
        )
        return this
    }

    fun updateWorkName(value: String?): KnSharePopupView {
        // A null value clears the text.
        findViewById<FontTextView>(R.id.tv_share_bottom_tips).text = value ?: ""
        return this
    }

    /**
     * The host must route activity results here for QQ outcomes to reach qqShareListener and thus
     * the callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
    }

    /**
     * onSuccess, onFail and onCancel are fed by both the WeChat and QQ listeners. checkPermission
     * fires only after permission is granted.
     */
    interface KnShareCallback {
        /**
         * 0x01 微信；0x03 QQ；0x04 保存图片；
         */
        fun checkPermission(which: Int)
        fun onSuccess()
        fun onFail()
        fun onCancel()

        fun onCopyLink()
    }

    /**
     * Reveals the copy-link row. It re-anchors the save button's bottom to the top of that row by
     * clearing bottomToBottom, sets its bottom margin to 0, and gives the WeChat button a dp_6 top
     * margin.
     */
    fun showCopyLink(): KnSharePopupView {
        findViewById<View>(R.id.v_share_wx)?.run {
            layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = this@KnSharePopupView.resources.getDimension(R.dimen.dp_6).toInt()
            }
        }

        findViewById<View>(R.id.v_share_save_img)?.run {
            layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = 0
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = this@KnSharePopupView.findViewById<View>(R.id.v_share_code_link).id
            }
        }

        findViewById<View>(R.id.v_share_code_link)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_share_code_link_icon)?.visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.tv_share_code_link_content)?.visibility = View.VISIBLE

        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.kn_share_view
    }

    /**
     * Sets the bottom tips at once. QrCodeUtil receives the app icon bitmap, a dp_200 size and
     * ttl, and its callback passes the URL to the caller before loading the QR bitmap. If decoding
     * or the QrCodeUtil call throws, runCatching swallows the error and the caller's callback is
     * not invoked by this method.
     */
    fun generateKnQrCode(
        workId: String?,
        workName: String?,
        bottomTips: String?,
        ttl: Long?,
        callback: (String) -> Unit
    ) {
        findViewById<FontTextView>(R.id.tv_share_bottom_tips).text = bottomTips ?: ""
        runCatching {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.main_ic_share_icon
            )
            QrCodeUtil.generateKnQrCode(
                workId,
                workName,
                bottomTips,
                dimen(R.dimen.dp_200),
                bitmap,
                ttl
            ) { qrBmp, url ->
                callback(url)
                findViewById<ImageView>(R.id.iv_share_2d_code)
                    ?.load(qrBmp, placeholder = R.drawable._bg_d3c8ff_corner_12)
            }
        }
    }

    /**
     * Same flow as generateKnQrCode, but built from an ObtainRobot. It passes no ttl and leaves
     * the bottom tips unchanged.
     */
    fun generateRobotQrCode(
        obtainRobot: ObtainRobot,
        callback: (String) -> Unit
    ) {
        runCatching {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.main_ic_share_icon
            )
            QrCodeUtil.generateRobotQrCode(
                obtainRobot,
                dimen(R.dimen.dp_200),
                bitmap
            ) { qrBmp, url ->
                callback(url)
                findViewById<ImageView>(R.id.iv_share_2d_code)
                    ?.load(qrBmp, placeholder = R.drawable._bg_d3c8ff_corner_12)
            }
        }
    }

    /**
     * Same flow as generateKnQrCode, built from shareDynamicInfo and projectName, and without a
     * ttl.
     */
    fun generateCppQrCode(
        shareDynamicInfo: String? ,
        projectName: String?,
        bottomTips: String?,
        callback: (String) -> Unit
    ) {
        findViewById<FontTextView>(R.id.tv_share_bottom_tips).text = bottomTips ?: ""
        runCatching {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.main_ic_share_icon
            )
            QrCodeUtil.generateCppQrCode(
                shareDynamicInfo,
                projectName,
                bottomTips,
                dimen(R.dimen.dp_200),
                bitmap
            ) { qrBmp, url ->
                callback(url)
                findViewById<ImageView>(R.id.iv_share_2d_code)
                    ?.load(qrBmp, placeholder = R.drawable._bg_d3c8ff_corner_12)
            }
        }
    }
}
