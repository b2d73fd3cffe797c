package com.melberix.shapeableui.data

/**
 * 形状属性；颜色 0 表示未设置，单个圆角 -1 表示沿用 cornersRadius
 */
data class AttributeSetData(
    var solidColor: Int = 0,
    var strokeColor: Int = 0,
    var strokeWidth: Int = 0,
    var cornersRadius: Float = 0f,
    var cornersTopLeftRadius: Float = -1f,
    var cornersTopRightRadius: Float = -1f,
    var cornersBottomLeftRadius: Float = -1f,
    var cornersBottomRightRadius: Float = -1f,
    var gradientStartColor: Int = 0,
    var gradientEndColor: Int = 0,
    var showShadow: Boolean = false,
    var shadowColor: Int = 0x33000000,
    var shadowRadius: Float = 0f,
)
