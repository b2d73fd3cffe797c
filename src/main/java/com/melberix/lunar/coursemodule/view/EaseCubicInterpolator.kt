/*
 * Maps animation progress through a cubic Bézier easing curve by finding the curve parameter whose
 * x matches the input.
 */
package com.melberix.lunar.coursemodule.view

import android.graphics.PointF
import android.view.animation.Interpolator

/**
 * 三次贝塞尔缓动曲线 cubic-bezier(x1, y1, x2, y2)，起点 (0,0)、终点 (1,1)
 */
class EaseCubicInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {
    private val control1 = PointF(x1, y1)
    private val control2 = PointF(x2, y2)

    override fun getInterpolation(input: Float): Float {
        // 先按 x 二分求曲线参数 t，再取该 t 处的 y
        var low = 0.0
        var high = 1.0
        var t = input.toDouble()
        // Stops after at most 50 halvings or once x is within 1e-6 of the input. The search
        // assumes x rises with t, which holds when x1 and x2 lie in 0..1.
        repeat(50) {
            val x = bezier(t, control1.x.toDouble(), control2.x.toDouble())
            if (Math.abs(x - input) < 1e-6) return bezier(t, control1.y.toDouble(), control2.y.toDouble()).toFloat()
            if (x < input) low = t else high = t
            t = (low + high) / 2
        }
        return bezier(t, control1.y.toDouble(), control2.y.toDouble()).toFloat()
    }

    private fun bezier(t: Double, p1: Double, p2: Double): Double {
        val u = 1 - t
        // Bernstein form with fixed end points 0 and 1, so the first term drops out and the last
        // term is t³. At t 0.5 with p1 0.25 and p2 1: 0.09375 + 0.375 + 0.125 = 0.59375.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t
    }
}
