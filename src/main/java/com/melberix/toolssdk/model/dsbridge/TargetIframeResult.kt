/*
 * A nullable success flag plus optional Bounds holding left, top, right and bottom as doubles.
 */
package com.melberix.toolssdk.model.dsbridge

/** getTargetIframe 的回复: data 为目标元素的边界(dp) */
data class TargetIframeResult(val success: Boolean?, val data: Bounds?) {
    data class Bounds(val left: Double, val top: Double, val right: Double, val bottom: Double)
}
