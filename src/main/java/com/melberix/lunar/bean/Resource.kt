package com.melberix.lunar.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * 课程需要下载的一个资源：地址、本地路径、md5 与大小（字节），以及所属课程与学期。
 */
@Parcelize
data class Resource(
    var url: String = "",
    var path: String = "",
    var md5: String = "",
    var size: Long = 0,
    var courseId: Long = 0,
    var termId: Long = 0
) : NoProguard, Parcelable, Serializable
