package com.melberix.lunar.photocoding

import com.melberix.lunar.bean.NoProguard

/**
 * 请求图片识别 response 的 bean
 * */
data class PhotoCodingPostResult(
    val result: String?,
    val code: Int
) : NoProguard
