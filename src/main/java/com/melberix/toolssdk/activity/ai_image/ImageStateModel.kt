package com.melberix.toolssdk.activity.ai_image

/**
 * 生成的一张图片, isShowed 表示是否成功展示过
 */
data class ImageStateModel(val imgUrl: String?) {
    var isShowed = false
}
