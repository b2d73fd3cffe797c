package com.melberix.share

import android.content.Context
import com.lxj.xpopup.XPopup

/**
 * Creates and shows a new popup on each call and returns nothing, so the caller cannot dismiss it.
 * Type 0 is the only variant given mini-program fields.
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
 * Type 2 sets only text and title, with no URL or image.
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
 * The caller's type passes through unchecked, even when null, so the caller picks the variant.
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
    // Type 1 takes the image as a base64 string, not a URL.
    XPopup.Builder(context)
        .enableDrag(true)
        .asCustom(
            GeneralSharePop(context).shareText(shareText).shareBitmap(shareBitmap)
                .listenJump2Share(function)
                .showMiaoCode(listener)
                .setType_2(1)).show()
}
