package com.melberix.interact_video.utils

import android.graphics.RectF
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean

object InteractVideoUtils {

    /**
     * size and pos are fractions of the video rect, e.g. a 1000x500 video at origin with pos (0.1,
     * 0.2) and size (0.3, 0.4) gives (100, 100, 400, 300).
     */
    fun buildClickRectF(
        videoRectF: RectF,
        size: EventSizeBean?,
        pos: EventPosBean?
    ): RectF {
        val rectF = RectF()
        // A null size falls back to 1f (the full width or height). A null pos falls back to
        // 0f, which puts the rect's left or top edge on the video's left or top edge.
        val w = videoRectF.width() * (size?.width?.toFloat() ?: 1f)
        val h = videoRectF.height() * (size?.height?.toFloat() ?: 1f)
        val left = videoRectF.width().calcRectFLeftOrTop(pos?.x?.toFloat() ?: 0f)
        val top = videoRectF.height().calcRectFLeftOrTop(pos?.y?.toFloat() ?: 0f)
        rectF.set(videoRectF.left + left, videoRectF.top + top, videoRectF.left + (left + w), videoRectF.top + (top + h))
        return rectF
    }

    fun buildSlideRectF(videoRectF: RectF,
                        size: EventSizeBean,
                        startPos: EventPosBean,
                        endPos: EventPosBean?): Pair<RectF, RectF?> {
        val w = videoRectF.width() * size.width.toFloat()
        val h = videoRectF.height() * size.height.toFloat()
        val start = RectF().apply {
            val left = videoRectF.width().calcRectFLeftOrTop(startPos.x.toFloat())
            val top = videoRectF.height().calcRectFLeftOrTop(startPos.y.toFloat())
            set(videoRectF.left + left, videoRectF.top + top, videoRectF.left + (left + w), videoRectF.top + (top + h))
        }
        // Start and end rects always share the same size; only the position differs.
        if (endPos == null) return Pair(start, null)
        val end = RectF().apply {
            // A missing end coordinate falls back to 0f, the video's left or top edge, as in
            // buildClickRectF.
            val left = videoRectF.width().calcRectFLeftOrTop(endPos.x?.toFloat() ?: 0f)
            val top = videoRectF.height().calcRectFLeftOrTop(endPos.y?.toFloat() ?: 0f)
            set(videoRectF.left + left, videoRectF.top + top, videoRectF.left + (left + w), videoRectF.top + (top + h))
        }
        return Pair(start, end)
    }

    private fun Float.calcRectFLeftOrTop(other: Float): Float {
        return this * other
    }
}
