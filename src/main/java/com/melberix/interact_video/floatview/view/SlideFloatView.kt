/*
 * Builds a draggable image button. buildSlideRectF turns the size and the start and end positions
 * into a pair of rects within the video rect. buildView sizes the image to the start rect, loads
 * picUrl into it, and attaches a ViewDragDispatcher that holds both rects and the listener.
 * buildChildInfo returns the start rect, so the host layout places the button at its starting
 * point.
 */
package com.melberix.interact_video.floatview.view

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.melberix.interact_video.R
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.IFloatView
import com.melberix.interact_video.interact.listener.MyDragListener
import com.melberix.interact_video.interact.listener.ViewDragDispatcher
import com.melberix.interact_video.utils.ImageLoaderConfig
import com.melberix.interact_video.utils.InteractVideoUtils

/**
 * 拖动的悬浮按钮
 */
class SlideFloatView(
    private val videoRectF: RectF,
    private val picUrl: String,
    private val size: EventSizeBean,
    private val startPos: EventPosBean,
    private val endPos: EventPosBean?,
    private val mListener: MyDragListener
) : IFloatView {

    /**
     * Copied into the dispatcher when buildView runs, so it must be set before that call; later
     * changes do not reach the dispatcher.
     */
    var dragItemsId = ""

    /**
     * The touch listener handles input without performClick, which is what this lint check flags.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun buildView(
        inflater: LayoutInflater
    ): View {
        val result = inflater.inflate(R.layout.layout_slide_fv, null)
        val startAndEndF = InteractVideoUtils.buildSlideRectF(
            videoRectF,
            size,
            startPos,
            endPos
        )
        val iv = result.findViewById<ImageView>(R.id.iv_fv)
        // Only the start rect sets the image size; the end rect goes only to the dispatcher.
        val slideView = startAndEndF.first

        val layoutParams = iv.layoutParams
        layoutParams.apply {
            width = slideView.width().toInt()
            height = slideView.height().toInt()
            iv.layoutParams = this
        }
        ImageLoaderConfig.get().loadImage(picUrl, iv)
        // A clickable view keeps receiving the gesture through its own touch handling even when
        // the listener does not consume an event.
        result.isClickable = true
        val dragListener = ViewDragDispatcher(
            startAndEndF.first,
            startAndEndF.second,
            mListener
        )
        dragListener.setDragItemsId(dragItemsId)//传id进入
        result.setOnTouchListener(dragListener)
        return result
    }

    override fun buildChildInfo(): FloatViewInfo {
        // Recomputes the pair from the same inputs as buildView and keeps only the start rect.
        val startAndEndF = InteractVideoUtils.buildSlideRectF(
            videoRectF,
            size,
            startPos,
            endPos
        )
        return FloatViewInfo(2L, startAndEndF.first)
    }
}
