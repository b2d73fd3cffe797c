package com.melberix.toolssdk.activity.ai_image

import com.melberix.toolssdk.model.http.Style

/**
 * AI 绘画的一个模板: 选中时播放动图, draft/sketch 为画布的底稿和线稿
 */
data class ModelSelectAiImageModel(
    val title: String?,
    var select: Boolean,
    val imageUrl: String?,
    val gifUrl: String?,
    val smallImageUrl: String?,
    val draftUrl: String?,
    val sketchUrl: String?,
    val styles: List<Style>?,
    val templateId: Int?
)
