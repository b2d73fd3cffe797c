package com.melberix.lunar.bean

import java.io.Serializable

/**
 * 需要引导下载的配置对象 ， 例如探月（Del） 。 NC （cnc）
 */

data class DownloadConfig(
    val coursePageDownloadTanyueText : String?,//课程页-入阶段空间文案
    val tanyueDownloadRouter : String?,//探月路由
    val downloadAppList : List<DownloadApp>?

) : NoProguard, Serializable
