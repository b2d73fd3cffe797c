/*
 * Opens a draggable bottom sheet that shares to WeChat chat, WeChat moments or QQ, or copies a
 * link. Top-level helpers fill a GeneralSharePop through chained setters and a type code, then
 * show it. The pop keeps every value in fields and wires the buttons in onCreate. On a tap, share
 * picks one route from type, position and which values are present. Unless share returns early,
 * the optional position callback then fires and the pop dismisses.
 */
package com.melberix.share

import android.content.Context
import com.lxj.xpopup.XPopup

/**
 * Type 0: a WeChat-chat tap with a non-empty miniProgramName sends a mini program card; otherwise
 * an empty url falls to plain text, and a non-empty url goes to the library share.
 */
fun showShareDefaultWithMiniProgram(
    context: Context,
    shareTitle: String,
    url: String,
    shareContent: String? = null,
    shareImage: String? = null,
    miniProgramName: String? = null,
    miniProgramPath: String? = null,
    listener: ShareListener? = null,
    function: ((position: Int) -> Unit)? = null
) {
    XPopup.Builder(context)
        .enableDrag(true)
        .asCustom(
            GeneralSharePop(context)
                .shareTitle(shareTitle)
                .shareContent(shareContent)
                .shareImage(shareImage)
                .shareUrl(url)
                .miniProgramName(miniProgramName)
                .miniProgramPath(miniProgramPath)//跳转小程序页面路径
                .listenJump2Share(function)
                .showMiaoCode(listener)
                .setType_2(0)).show()
}

/**
 * Type 2 sends WeChat taps as plain text; a QQ tap still goes to the library share. No url is set,
 * so the copy-link row stays hidden.
 */
fun showShareTextPop(
    context: Context,
    shareText: String?,
    title: String,
    listener: ShareListener? = null,
    function: ((position: Int) -> Unit)? = null
) {
    XPopup.Builder(context)
        .enableDrag(true)
        .asCustom(
            GeneralSharePop(context)
                .shareText(shareText)
                .shareTitle(title)
                .listenJump2Share(function)
                .showMiaoCode(listener)
                .setType_2(2)).show()
}


/**
 * A null or unlisted type picks by content. For WeChat, a non-empty base64 image wins, then a url,
 * then text.
 */
fun showNativePop(
    context: Context,
    type: Int?,
    shareTitle: String?,
    url: String?,
    imageUrl: String?,
    imageBase64: String?,
    shareText: String?,
    listener: ShareListener? = null,
    function: ((position: Int) -> Unit)? = null
) {
    XPopup.Builder(context)
        .enableDrag(true)
        .asCustom(
            GeneralSharePop(context).shareText(shareText)
                .shareTitle(shareTitle)
                .setUrl_2(url)
                .listenJump2Share(function)
                .imageBase64(imageBase64)
                .imageUrl(imageUrl)
                .showMiaoCode(listener)
                .setType_2(type)).show()
}

/**
 * 通用分享弹框，通过base64传送图片
 */
fun showShareBase64Pop(
    context: Context,
    shareBitmap: String?,
    listener: ShareListener? = null,
    shareText: String? = null,
    function: ((position: Int) -> Unit)? = null
) {
    // Type 1 sends both WeChat taps as an image; a missing base64 is passed on as an empty string.
    XPopup.Builder(context)
        .enableDrag(true)
        .asCustom(
            GeneralSharePop(context).shareText(shareText).shareBitmap(shareBitmap)
                .listenJump2Share(function)
                .showMiaoCode(listener)
                .setType_2(1)).show()
}

/**
 * 通用分享弹框：微信好友、朋友圈、QQ，有链接时可复制链接。
 * type 0 网页（给了小程序名时微信好友分享小程序卡片），1 base64 图片，2 文字，其他按给出的内容依次取图片、网页、文字。
 * 分享发出后以平台位置（0 微信好友、1 朋友圈、2 QQ、3 复制链接）回调 listenJump2Share。
 */
class GeneralSharePop(context: Context) : com.lxj.xpopup.core.BottomPopupView(context) {
    /**
     * Defaults to 0, and may be null when showNativePop passes one.
     */
    private var type: Int? = 0
    private var title: String? = null
    private var content: String? = null
    private var text: String? = null
    private var url: String? = null
    private var imageUrl: String? = null
    private var imageBase64: String? = null
    private var miniProgramName: String? = null
    private var miniProgramPath: String? = null
    private var jump2Share: ((position: Int) -> Unit)? = null
    private var shareListener: ShareListener? = null

    fun shareTitle(title: String?) = apply { this.title = title }
    fun shareContent(content: String?) = apply { this.content = content }
    fun shareText(text: String?) = apply { this.text = text }
    fun shareUrl(url: String?) = apply { this.url = url }
    fun setUrl_2(url: String?) = apply { this.url = url }
    fun shareImage(imageUrl: String?) = apply { this.imageUrl = imageUrl }
    fun imageUrl(imageUrl: String?) = apply { this.imageUrl = imageUrl }
    fun imageBase64(base64: String?) = apply { this.imageBase64 = base64 }
    fun shareBitmap(base64: String?) = apply { this.imageBase64 = base64 }
    fun miniProgramName(name: String?) = apply { miniProgramName = name }
    fun miniProgramPath(path: String?) = apply { miniProgramPath = path }
    fun listenJump2Share(function: ((position: Int) -> Unit)?) = apply { jump2Share = function }

    /** 有监听时展示喵码分享入口 */
    fun showMiaoCode(listener: ShareListener?) = apply { shareListener = listener }
    fun setType_2(type: Int?) = apply { this.type = type }

    override fun getImplLayoutId() = R.layout.share_general_pop

    override fun onCreate() {
        super.onCreate()
        // Every id must exist in the layout, or the !! throws here. The ints 0–3 are the positions
        // that share() and jump2Share receive.
        findViewById<android.view.View>(R.id.iv_share_close)!!.setOnClickListener { dismiss() }
        findViewById<android.view.View>(R.id.v_share_wx)!!.setOnClickListener { share(0) }
        findViewById<android.view.View>(R.id.v_share_wx_moments)!!.setOnClickListener { share(1) }
        findViewById<android.view.View>(R.id.v_share_qq)!!.setOnClickListener { share(2) }
        findViewById<android.view.View>(R.id.v_share_code_link)!!.apply {
            // Visibility is read once, at creation, so url must be set before show().
            visibility = if (url.isNullOrEmpty()) GONE else VISIBLE
            setOnClickListener { share(3) }
        }
        // Here the listener's presence only toggles this row; nothing in this class calls it.
        findViewById<android.view.View>(R.id.rv_share_by_miao_code)!!.visibility = if (shareListener == null) GONE else VISIBLE
    }

    private val result = object : cn.melberix.android.share.interfaces.IshareResult {
        override fun onSuccess(msg: String?) {}
        // Also shows the "WeChat not installed" message sent from the text route.
        override fun onFailure(msg: String?) = android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show()
        override fun onCancel(msg: String?) {}
    }

    private fun share(position: Int) {
        // With a non-Activity context nothing is shared: the callback does not fire and the pop
        // stays open.
        val activity = context as? android.app.Activity ?: return
        // An empty base64 string counts as no image.
        val image = imageBase64.takeUnless { it.isNullOrEmpty() }
        when {
            position == 3 -> (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
                .setPrimaryClip(android.content.ClipData.newPlainText("url", url))
            // Image route, for WeChat positions only. Example: type null, image "abc", position 1
            // gives shareImage2Moment; type 0 never enters here, even with an image.
            position < 2 && (type == 1 || (type != 0 && type != 2 && image != null)) -> ShareUtil(context).run {
                if (position == 0) shareImage2Person(activity, image ?: "", result) else shareImage2Moment(activity, image ?: "", result)
            }
            // Only position 0 and type 0 qualify, so a moments tap with a mini program name falls
            // through to the later branches.
            position == 0 && type == 0 && !miniProgramName.isNullOrEmpty() ->
                NewWxShareUtil.shareMiniProgram(miniProgramName!!, miniProgramPath ?: "", title ?: "", content ?: "", imageUrl ?: "", "", url ?: "")
            // Example: type 0, no mini program name, empty url, position 1 sends text to moments.
            position < 2 && (type == 2 || url.isNullOrEmpty()) -> {
                // Returning here skips jump2Share and dismiss, so the pop stays open.
                if (!NewWxShareUtil.getApi().isWXAppInstalled) return result.onFailure("您的设备尚未安装微信")
                NewWxShareUtil.getApi().sendReq(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req().apply {
                    // The timestamp makes each request's transaction id distinct.
                    transaction = "text" + System.currentTimeMillis()
                    // The body falls back from text to content to title; the description only from
                    // text to content.
                    message = com.tencent.mm.opensdk.modelmsg.WXMediaMessage(com.tencent.mm.opensdk.modelmsg.WXTextObject(text ?: content ?: title)).apply { description = text ?: content }
                    scene = if (position == 0) com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession else com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
                })
            }
            else -> cn.melberix.android.share.MelbeRixShare.share(activity, object : cn.melberix.android.share.interfaces.IshareInfo {
                // Only positions 0–2 reach here, because 3 is handled first. A QQ tap always ends
                // in this branch.
                override fun getShareMedia() = arrayOf(cn.melberix.android.share.bean.ShareMedia.WECHAT, cn.melberix.android.share.bean.ShareMedia.WECHATCIRCLE, cn.melberix.android.share.bean.ShareMedia.QQ)[position]
                override fun getShareTitle() = title
                // Content comes before text here, the reverse of the WeChat text route.
                override fun getShareText() = content ?: text ?: ""
                override fun getShareLink() = url
                override fun getShareImgURL() = imageUrl
            }, result)
        }
        // Fires as soon as a request is issued, whatever the share's later result.
        jump2Share?.invoke(position)
        dismiss()
    }
}
