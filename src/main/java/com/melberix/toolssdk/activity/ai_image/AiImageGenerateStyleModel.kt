package com.melberix.toolssdk.activity.ai_image

/**
 * 一种生成风格; imgList 为该风格已生成的图片, currentImgIndex 为正在展示的一张(-1 为无)
 */
data class AiImageGenerateStyleModel(val name: String?, val url: String?, val id: Int, var select: Boolean) {
    var imgList: MutableList<ImageStateModel>? = null
    var currentImgIndex = -1
}
