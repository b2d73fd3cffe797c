/*
 * Each enum constant holds a mutable coordinate, so the four edges form one shared crop rectangle
 * for the whole process. Handles move edges through offset or updateCoordinate and read the size
 * through width and height.
 */
package com.melberix.lunar.photocoding.view

import android.graphics.RectF

/**
 * 裁剪框的四条边，coordinate 为该边在视图中的坐标（左右为 x，上下为 y）
 */
enum class Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    var coordinate = 0f
        private set

    fun initCoordinate(coordinate: Float) {
        this.coordinate = coordinate
    }

    fun offset(distance: Float) {
        coordinate += distance
    }

    /** 该边是否越出图片区域 */
    fun isOutsideMargin(rect: RectF): Boolean = when (this) {
        LEFT -> coordinate < rect.left
        TOP -> coordinate < rect.top
        RIGHT -> coordinate > rect.right
        BOTTOM -> coordinate > rect.bottom
    }

    /** 拖动到 (x, y)：限制在图片区域内，且不越过对边 */
    fun updateCoordinate(x: Float, y: Float, imageRect: RectF) {
        coordinate = when (this) {
            // coerceIn needs its lower bound not above its upper one, so the opposite edge must
            // lie inside the image. For example, dragging LEFT to x=500 with RIGHT at 400 leaves
            // LEFT at 400 and width at 0.
            LEFT -> x.coerceIn(imageRect.left, RIGHT.coordinate)
            TOP -> y.coerceIn(imageRect.top, BOTTOM.coordinate)
            RIGHT -> x.coerceIn(LEFT.coordinate, imageRect.right)
            BOTTOM -> y.coerceIn(TOP.coordinate, imageRect.bottom)
        }
    }

    companion object {
        @JvmStatic
        val width get() = RIGHT.coordinate - LEFT.coordinate

        @JvmStatic
        val height get() = BOTTOM.coordinate - TOP.coordinate
    }
}
