package com.melberix.lunar.photocoding

import com.melberix.lunar.bean.NoProguard

/**
 * 请求图片识别 上传的 bean
 * */
data class PhotoCodingPostBody(
    var image: String
) : NoProguard
