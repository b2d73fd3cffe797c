package com.melberix.lunar.photocoding

import com.melberix.lunar.bean.NoProguard

/**
 * 拍照功能所需的数据 包含 photo 的 url
 * */
data class PhotoInfo(
    // 图片的url
    val url: String,
    var workId: Long? = 0L,
    var courseId: Long? = 0L,
    var termId: Long? = 0L,
    var packageId: Long? = 0L,
    var classId: Long? = 0L
) : NoProguard
