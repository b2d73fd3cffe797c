package com.melberix.lunar.event

/**
 * 打开照片制作作品
 */
class OpenPhotoWorkEv(val stepId: String?, val linkId: Long)
