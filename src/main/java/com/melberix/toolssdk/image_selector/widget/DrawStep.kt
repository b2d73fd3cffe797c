/*
 * Holds one stroke: its points, stroke width, draw type and scale.
 */
package com.melberix.toolssdk.image_selector.widget

import android.graphics.Point

class DrawStep {
    val pointList = mutableListOf<Point>()
    var strokeWidth = 0f
    var type = DrawType.PEN
    var scale = 1.0f
}
