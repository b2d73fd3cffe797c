package com.melberix.cvscan.analyze

/**
 * 分析结果；bitmapWidth/bitmapHeight 为结果坐标所在帧（已按旋转角度摆正）的宽高
 * The result, with the size of the upright frame its coordinates refer to
 */
class AnalyzeResult<T>(val bitmapWidth: Int, val bitmapHeight: Int, val result: T)
