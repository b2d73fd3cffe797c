/*
 * Builds a tap button for the floating layer. buildView inflates the layout, clears the inner
 * view's background when the helper says none is needed, and sizes that view to the rect from
 * buildClickRectF. buildChildInfo returns the same rect, which the host layout uses to place the
 * view. A tap passes the current timeNode, isCorrectNode and selection to the listener.
 */
package com.melberix.interact_video.floatview.view

import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View

import com.melberix.interact_video.R
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.IFloatView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.listener.MyClickListener
import com.melberix.interact_video.utils.InteractVideoUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 单击的悬浮按钮
 */
class ClickFloatView(
    private val videoRect: RectF,
    private val size: EventSizeBean?,
    private val pos: EventPosBean?,
    private val mListener: MyClickListener,
    private val interactVideoViewHelper: InteractVideoViewHelper?
) :
    IFloatView {

    /**
     * These are read when the tap happens, not when the view is built, so they can be set after
     * buildView.
     */
    var selection: CommonInteractNodeBean.SelectionBean? = null
    var isCorrectNode: Boolean = false
    var timeNode: TimeNodeBean? = null

    override fun buildView(inflater: LayoutInflater): View {
        val result = inflater.inflate(R.layout.layout_click_fv, null)
        // The listener sits on the inflated root, not on click_view, and the tap is reported to
        // the listener before the tracking call.
        result.setOnClickListener {
            mListener.onClick(result, timeNode, isCorrectNode, selection)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val clickView = result.findViewById<View>(R.id.click_view)
        // With a null helper the layout's own background is kept.
        if (interactVideoViewHelper != null && !interactVideoViewHelper.floatViewNeedBg) {
            clickView.setBackgroundColor(Color.TRANSPARENT)
        }
        val myClickView = InteractVideoUtils.buildClickRectF(videoRect, size, pos)
        // Mutates the existing params and reassigns them so the new size takes effect; toInt
        // truncates, so a width of 120.7 becomes 120.
        clickView.layoutParams.apply {
            width = myClickView.width().toInt()
            height = myClickView.height().toInt()
            clickView.layoutParams = this
        }
        return result
    }

    override fun buildChildInfo(): FloatViewInfo {
        // The rect is recomputed from the same inputs as in buildView, so the view's size matches
        // its position in the host.
        return FloatViewInfo(1L,
            InteractVideoUtils.buildClickRectF(videoRect, size, pos)
        )
    }

}
