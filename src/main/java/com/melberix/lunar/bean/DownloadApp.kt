package com.melberix.lunar.bean

/**
 * 描述：需要引导下载的app信息 ， 如探月 、 NC
 */
data class DownloadApp(
    val title: String?,
    val content: String?,
    val text: String?,//按钮的文案（例如：下载App新课上线等）
    val iconUrl: String?,
    val router : String?,//路由或者跳转链接
    val buttonText : String?,//按钮文案

    val guideMethod : String?,//引导方式，如内嵌H5页面打开\微信公众号\app下载页等

)
