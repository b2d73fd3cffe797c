/*
 * A full-screen popup that shows the user's certificate and lets them save it or share it to
 * WeChat, WeChat Moments or QQ. onCreate asks the server for share settings, and initData turns
 * the list into a map keyed "type-subType" before calling initView. initView picks a layout from
 * mData.type and fills in its text. It then looks up the matching setting, which supplies
 * shareUrl, the title, the background image and the QR code, and it attaches the button listeners.
 * Every share action reads a snapshot bitmap of shareContentView through its drawing cache. QQ
 * sharing needs fileName, which only a successful save sets.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult
import com.melberix.lunar.R
import com.melberix.lunar.bean.CertificateResponse
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.data.CertificateBean
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.encode
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.getMiniProgramName
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.share.NewWxShareUtil
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.FileHelper
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * mData decides which certificate layout is built, and fromWhere is only sent, as a string, with
 * the statistics events.
 */
class ShareCertificateDialog(context: Context, val mData: CertificateBean?, val fromWhere:Int) :
    FullScreenPopupView(context) {

    /**
     * These lazy lookups must not run before the popup has inflated getImplLayoutId's layout, so
     * they are first touched from onCreate onwards.
     */
    val title by lazy<FontTextView> { findViewById(R.id.title) }
    val container by lazy<LinearLayout> { findViewById(R.id.certificate_container) }
    val shareContentView by lazy<ConstraintLayout> { findViewById(R.id.shareContentView) }
    val qrCode by lazy<ImageView> { findViewById(R.id.er_code) }
    val back by lazy<View> { findViewById(R.id.back) }

    /**
     * Empty until a save succeeds. After that it holds the saved image's content URI as a string,
     * and it is reset to empty when a save fails.
     */
    private var fileName: String = ""
    /**
     * Stays empty until initView finds a matching server setting. It then feeds both the QR code
     * and the WeChat mini-program path.
     */
    private var shareUrl: String = ""

    /**
     * Passed to RequestPermissionHelper each time saveFile runs.
     */
    private val permissions = buildImagePermissions()

    private val savePhoto by lazy<ImageView> { findViewById<ImageView>(R.id.iv_save_photo) }
    private val weChatShare by lazy<ImageView> { findViewById<ImageView>(R.id.iv_wechat) }
    private val friendShare by lazy<ImageView> { findViewById<ImageView>(R.id.iv_friends) }
    private val qqShare by lazy<ImageView> { findViewById<ImageView>(R.id.iv_qq) }

    /**
     * The QQ SDK instance is only created on the first QQ share tap, when its install check runs.
     */
    private val tx by lazy {
        Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            context,
            "com.melberix.lunarb2c.qq.fileprovider"
        )
    }
    private var isSaveToFile = false

    /**
     * Used both for the WeChat install check and to send the Moments request directly.
     */
    private val wxApi by lazy { WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID") }
    /**
     * Set to true once a Moments share passes the install check, and never reset here.
     */
    var isShareToFg = false

    /**
     * Registered with WechatManager before each WeChat share. All three callbacks are empty, so
     * results from WeChat change nothing here.
     */
    private val wxShareListener = object : IshareResult {
        override fun onCancel(p0: String?) {}
        override fun onFailure(p0: String?) {}
        override fun onSuccess(p0: String?) {}
    }

    private val qqShareListener = object : IUiListener {
        override fun onCancel() {}

        override fun onComplete(p0: Any?) {}

        override fun onError(p0: UiError?) {}
        override fun onWarning(p0: Int) {
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_share_certificate

    override fun onCreate() {
        super.onCreate()
        // initView runs only from onSuccess. On failure or network error the message is shown and
        // the dialog closes.
        initData("testimonials")
    }

    /**
     * Builds the certificate view and wires it up. If no setting exists for the certificate's key,
     * shareUrl stays empty, no QR code is made, and the buttons get no click listeners and no
     * tablet scaling.
     */
    fun initView(dataMap:HashMap<String, CertificateResponse>){
        back.click{
            dismiss()
        }
        // 证书
        var view: View? = null
        if (mData != null) {
            // Types 1 to 5 each have a layout. Any other type leaves view null.
            when (mData.type) {
                1 -> {
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.graduation_certificate, null)
                    // subType chooses the rank label, and values outside 1 to 4 leave the label
                    // empty.
                    val teacherType = when (mData.subType) {
                        1 -> {
                            "源码训练生"
                        }
                        2 -> {
                            "初级源码训练师"
                        }
                        3 -> {
                            "中级源码训练师"
                        }
                        4 -> {
                            "高级源码训练师"
                        }
                        else -> ""
                    }
                    // learningPhase 1 to 4 picks a course name. Any other value falls back to the
                    // same name as phase 1.
                    val courseName = when (mData.learningPhase) {
                        1 -> "星河少儿编程体验课"
                        2 -> "星河少儿编程初阶课"
                        3 -> "星河少儿编程进阶课"
                        4 -> "星河少儿编程高阶课"
                        else -> "星河少儿编程体验课"
                    }

                    view.findViewById<FontTextView>(R.id.course_name).text = courseName
                    view.findViewById<FontTextView>(R.id.honer_name).text = teacherType
                }
                // Type 2 reuses the ceremony layout but fills none of the ceremony fields.
                2 -> {
                    view = LayoutInflater.from(context)
                        .inflate(R.layout.ceremony_certificate, null)
                }
                3 -> {
                    view = LayoutInflater.from(context).inflate(R.layout.efficiency_certificate, null)
                    view.findViewById<FontTextView>(R.id.course_index).text = mData.courseIndex.toString()
                    view.findViewById<FontTextView>(R.id.ranking).text = mData.ranking.toString()
                }
                4 -> {
                    view =
                        LayoutInflater.from(context).inflate(R.layout.excellent_work_certificate, null)
                    view.findViewById<FontTextView>(R.id.course_index).text = mData.courseIndex.toString()
                }
                5 -> {
                    view =
                        LayoutInflater.from(context).inflate(R.layout.ceremony_certificate, null)
                    view.findViewById<FontTextView>(R.id.ceremonyTitle).text = mData.ceremonyTitle?:""
                    view.findViewById<FontTextView>(R.id.ceremonyPath).text = mData.ceremonyAddress?:""
                    // time is in seconds, so it is multiplied by 1000 for Date, which wants
                    // milliseconds; for example 90 becomes 90000.
                    val time = mData.time.toLong()
                    // SimpleDateFormat here uses the device's default locale and time zone.
                    val sdf = SimpleDateFormat("yyyy年M月d日 H:mm")
                    val d = Date(time * 1000)
                    val totalTime = sdf.format(d)
                    view.findViewById<FontTextView>(R.id.ceremonyTime).text = totalTime
                }
                else -> {

                }
            }

            (view as ViewGroup).apply {
                val background = findViewById<ImageView>(R.id.background)
                // Type 5 shows its own ceremony time and no name. Every other type gets the cached
                // user's full name and a date whose day always has two digits.
                if (mData.type != 5) {
                    findViewById<FontTextView>(R.id.user_name).text =
                        MelbeRixHelper.getCachedUserInfo()?.fullname
                    findViewById<FontTextView>(R.id.time).text =
                        SimpleDateFormat("yyyy年M月dd日").format(Date(mData.time * 1000))
                }
                // The key is built exactly as in initData. For example, type 3 with subType 2
                // looks up "3-2".
                val map = dataMap["${mData.type}-${mData.subType}"]
                map?.let { certificateResponse ->
                    shareUrl = certificateResponse.shareUrl
                    title.text = certificateResponse.shareText
                    background.load(certificateResponse.shareImageUrl)
                    generateQrCode()

                    // 埋点
                    if(mData.type == 1 || mData.type == 4){
                        CmHelper.viewAward(context, mData.type.toString(), fromWhere.toString())
                    }else {
                        CmHelper.viewAward(context, "${mData.type}-${mData.subType}", fromWhere.toString())
                    }

                    initListener(certificateResponse)
                    padConfig()
                }

            }
        }

        // When mData is null, or its type is not 1 to 5, view is still null at this point.
        container.addView(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * Each button runs its share action and records a stat in the callback. The Boolean it
     * receives is ignored, so the tap is counted whether or not the share went ahead.
     */
    fun initListener(data: CertificateResponse){
        savePhoto.click {
            saveFile(4){
                awardExposed(data)
            }
        }
        weChatShare.click {
            wxShareImage{
                awardExposed(data)
            }
        }
        friendShare.click {
            wxFgShareImage{
                awardExposed(data)
            }
        }
        qqShare.click {
            qqShareImage{
                awardExposed(data)
            }
        }
    }

    /**
     * On tablets, the four share icons are shrunk to 75% of their layout size, while their labels
     * are only scaled visually.
     */
    fun padConfig(){
        if(ScreenUtils.isPad(context)) {
            reduceSize(savePhoto, 0.75f)
            reduceSize(weChatShare, 0.75f)
            reduceSize(friendShare, 0.75f)
            reduceSize(qqShare, 0.75f)

            findViewById<FontTextView>(R.id.tv_save_photo).scaleX = 0.75f
            findViewById<FontTextView>(R.id.tv_save_photo).scaleY = 0.75f

            findViewById<FontTextView>(R.id.tv_wechat).scaleX = 0.75f
            findViewById<FontTextView>(R.id.tv_wechat).scaleY = 0.75f

            findViewById<FontTextView>(R.id.tv_friends).scaleX = 0.75f
            findViewById<FontTextView>(R.id.tv_friends).scaleY = 0.75f

            findViewById<FontTextView>(R.id.tv_qq).scaleX = 0.75f
            findViewById<FontTextView>(R.id.tv_qq).scaleY = 0.75f
        }
    }

    /**
     * Only fixed pixel sizes scale as intended. For example, 48 px becomes 36, and a size like 50
     * becomes 37 because toInt truncates.
     */
    fun reduceSize(view: View, percent: Float){
        val savePhotoLp = view.layoutParams
        savePhotoLp.height = (savePhotoLp.height * percent).toInt()
        savePhotoLp.width = (savePhotoLp.width * percent).toInt()
        view.layoutParams = savePhotoLp
    }

    /**
     * Uses the same key rule as the view event in initView, but takes type and subType from the
     * server setting instead of mData.
     */
    fun awardExposed(data: CertificateResponse){
        if(data.type == 1 || data.type == 4){
            CmHelper.clickShareAward(context, data.type.toString(), fromWhere.toString())
        }else {
            CmHelper.clickShareAward(context, "${data.type}-${data.subType}", fromWhere.toString())
        }
    }

    /**
     * Clears WechatManager when the popup closes, which drops the listener the WeChat shares
     * registered.
     */
    override fun onDismiss() {
        super.onDismiss()
        WechatManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        shareContentView.isDrawingCacheEnabled = false
    }

    /**
     * The request runs on the IO scheduler and results arrive on the main thread, so initView can
     * touch views.
     */
    fun initData(type: String) {
        RetrofitManager.get()
            .create(CommonService::class.java)
            .obtainCertificate(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonSubcriber<List<CertificateResponse>?>() {
                override fun onSuccess(p0: List<CertificateResponse>?) {
                    Log.d("ShareCertificateDialog", "onSuccess: $p0")
                    val hashMapOf = hashMapOf<String, CertificateResponse>()
                    // If two entries share a type and subType, the later one wins. A null list
                    // gives an empty map, and initView still builds the certificate.
                    p0?.forEach {
                        hashMapOf.put("${it.type}-${it.subType}", it)
                    }
                    initView(hashMapOf)
                }
                override fun onFailure(p0: String?, p1: String?) {
                    Log.d("ShareCertificateDialog", "onFailure: $p1")
                    // A null message shows no toast, but the popup is closed either way.
                    p1?.let { toastError(it) }
                    dismiss()
                }
                override fun onNetError(p0: String?, p1: String?) {
                    Log.d("ShareCertificateDialog", "onNetError: $p1")
                    p1?.let { toastError(it) }
                    dismiss()
                }
            })
    }

    /**
     * 分享到微信好友
     */
    private fun wxShareImage(function: (Boolean) -> Unit) {
        // Turning the drawing cache on makes drawingCache return a bitmap of the rendered share
        // area, which is used below as the mini-program thumbnail.
        shareContentView.isDrawingCacheEnabled = true
        WechatManager.getInstance().setIshareResult(wxShareListener)
        val appInstalled = wxApi.isWXAppInstalled
        if (!appInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            function(false)
            return
        }
        // The callback reports success before the share is actually sent.
        function(true)



        // The mini-program opens a webview page with the URL-encoded shareUrl as its target
        // parameter.
        NewWxShareUtil.shareMiniProgram(
            getMiniProgramName(),
            "/pages/webview/main?target=${encode(shareUrl)}",
            "点击试玩${MelbeRixHelper.getCachedUserInfo()?.fullname}的编程作品",
            "",
            shareContentView.drawingCache,
            ""
        )
        shareContentView.isDrawingCacheEnabled = false
    }

    /**
     * 分享到微信朋友圈
     */
    private fun wxFgShareImage(function: (Boolean) -> Unit) {
        shareContentView.isDrawingCacheEnabled = true
        // The snapshot is taken before the install check, so it is captured even when WeChat is
        // missing.
        val bmp = shareContentView.drawingCache
        WechatManager.getInstance().setIshareResult(wxShareListener)
        val appInstalled = wxApi.isWXAppInstalled
        if (!appInstalled) {
            toastError(string(R.string.bcm_share_no_install_wx))
            function(false)
            return
        }
        function(true)
        isShareToFg = true

        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneTimeline sends the image to Moments instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(req)
        shareContentView.isDrawingCacheEnabled = false
    }

    /**
     * 分享到QQ
     */
    private fun qqShareImage(function: (Boolean) -> Unit) {
        val qInstalled = tx.isQQInstalled(context.applicationContext)
        if (!qInstalled) {
            toastError(string(R.string.bcm_share_no_install_qq))
            function(false)
            return
        }
        // fileName is still empty until a save succeeds, so the save runs first and comes back
        // here once fileName is set.
        if (fileName == "") {
            saveFile(3, function)
            return
        }
        // The content URI saved by saveFile is turned into a real file path, because the QQ
        // parameters take a local image path.
        val uri = Uri.parse(fileName)
        val uriRealPath = FileHelper.getUriRealPath(context, uri)
        val params = Bundle()
        params.putString("imageLocalUrl", uriRealPath)
        params.putInt("req_type", 5)
        // Any error thrown while starting the QQ share is logged and reported as false.
        try {
            tx.shareToQQ(
                ActivityUtils.get().getCurrentActivity(),
                params,
                qqShareListener
            )
            function(true)
        } catch (e: Throwable) {
            MLog.d("ShareCertificateDialog", "分享 QQ 失败")
            function(false)
        }
    }

    /**
     * 3 保存后分享到QQ，其他值保存到相册
     */
    private fun saveFile(from: Int, function: (Boolean) -> Unit) {
        // The !! throws if no activity is on top.
        val activity = ActivityUtils.get().getTopActivity()!!
        RequestPermissionHelper.checkPermission(
            activity,
            "需要读写文件权限",
            "分享图片需要文件读写权限哦",
            permissions
        ) {
            // If permission is denied, nothing happens and the callback is never called.
            if (it) {
                shareContentView.isDrawingCacheEnabled = true
                // If there is no cached bitmap, this returns without calling the callback and
                // leaves the drawing cache on.
                val bmp = shareContentView.drawingCache ?: return@checkPermission
                // A relative name is built from the current time. FileHelper.saveImage writes it
                // at quality 75, and on success fileName is replaced by the returned URI.
                fileName = "nemo/${System.currentTimeMillis()}.jpg"
                val uri = FileHelper.saveImage(context, bmp, fileName, 75)
                isSaveToFile = true
                shareContentView.isDrawingCacheEnabled = false

                if (uri != null) {
                    fileName = uri.toString()
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }

                    // For QQ, the same callback is passed back into qqShareImage. Now that
                    // fileName is set, it goes straight to sharing, and QQ's outcome is what gets
                    // reported.
                    if (from == 3) {
                        qqShareImage(function)
                    } else {
                        //保存到Nemo文件夹
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = uri
                        context.sendBroadcast(intent)
                        toastSuccess(string(R.string.file_helper_image_save_success))

                        function(true)
                    }
                } else {
                    // Resetting fileName makes the next QQ tap try saving again.
                    fileName = ""
                    toastError(string(R.string.sketch_save_fail))
                    function(false)
                    if (!bmp.isRecycled) bmp.recycle()
                }
            }
        }
    }

    /**
     * Encodes shareUrl as a black QR code sized dp_100, using UTF-8, the highest error correction
     * and no margin. It first tries to shorten the link. If convertToShortLink returns null, no QR
     * code is made at all.
     */
    fun generateQrCode(){
        try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            hints[EncodeHintType.MARGIN] = 0
            ShortLinkUtil.convertToShortLink(shareUrl)?.subscribe(object : CommonSubcriber<ShortLink>() {
                override fun onSuccess(p0: ShortLink?) {
                    // A missing short link falls back to the full shareUrl.
                    val shortUrl = (p0?.shortUrl ?: shareUrl)
                    val bitmap = CodeUtils.createQRCode(
                        shortUrl,
                        dimen(cn.melberix.cv.imview.R.dimen.dp_100),
                        null,
                        0F,
                        hints,
                        Color.BLACK
                    )
                    qrCode.load(bitmap)
                }

                // Network errors and server failures both fall back to encoding the full shareUrl,
                // so a QR code still appears.
                override fun onNetError(p0: String?, p1: String?) {
                    val bitmap = CodeUtils.createQRCode(
                        shareUrl,
                        dimen(cn.melberix.cv.imview.R.dimen.dp_100),
                        null,
                        0F,
                        hints,
                        Color.BLACK
                    )
                    qrCode.load(bitmap)
                }

                override fun onFailure(p0: String?, p1: String?) {
                    val bitmap = CodeUtils.createQRCode(
                        shareUrl,
                        dimen(cn.melberix.cv.imview.R.dimen.dp_100),
                        null,
                        0F,
                        hints,
                        Color.BLACK
                    )
                    qrCode.load(bitmap)
                }
            })
        }catch (e: Throwable){
            MLog.d("ShareCertificateDialog", "二维码生成失败")
        }
    }
}
