package com.melberix.zhongcao.bean.config

/**
 * 边框大小
 */
data class CircleBorder(val size: Float, val color: Int)
