package com.melberix.lunar.bean.course

/**
 * 一档视频清晰度：展示文字、简称与分辨率。
 */
data class VideoQualityBean(val text: String? = null, val simpleText: String? = null, val width: Int = 0, val height: Int = 0)
