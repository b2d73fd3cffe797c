/*
 * Builds the play-control button for the floating layer, in the same pattern as the tap button but
 * with its own layout. buildView inflates the layout and sizes interact_control_play to the rect
 * from buildClickRectF. It makes that view's background transparent only when a helper is given
 * and floatViewNeedBg is false. buildChildInfo hands the same rect to the host layout for
 * placement. A tap reports commonInteractNodeBean as the time node, along with isCorrectNode and
 * selection.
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

class ControlPlayFloatView(
    private val videoRect: RectF,
    private val size: EventSizeBean?,
    private val pos: EventPosBean?,
    private val mListener: MyClickListener,
    private val interactVideoViewHelper: InteractVideoViewHelper?
) : IFloatView {

    /**
     * Read at tap time and passed where the listener expects a TimeNodeBean; it may be set after
     * buildView.
     */
    var commonInteractNodeBean: TimeNodeBean? = null
    var selection: CommonInteractNodeBean.SelectionBean? = null
    var isCorrectNode = false

    override fun buildView(inflater: LayoutInflater): View {
        val result = inflater.inflate(R.layout.layout_control_play_fv, null)
        // Attached to the whole inflated view, so any touch inside it counts as a tap.
        result.setOnClickListener {
            mListener.onClick(result, commonInteractNodeBean, isCorrectNode, selection)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val clickView = result.findViewById<View>(R.id.interact_control_play)
        if (interactVideoViewHelper != null && !interactVideoViewHelper.floatViewNeedBg) {
            clickView.setBackgroundColor(Color.TRANSPARENT)
        }
        val myClickView = InteractVideoUtils.buildClickRectF(
            videoRect,
            size,
            pos
        )
        // Reassigning the params after changing them makes the new size apply; fractions are
        // dropped, so 80.9 becomes 80.
        clickView.layoutParams.apply {
            width = myClickView.width().toInt()
            height = myClickView.height().toInt()
            clickView.layoutParams = this
        }
        return result
    }

    override fun buildChildInfo(): FloatViewInfo {
        // Uses the same size and position inputs as buildView, so the placed bounds and the inner
        // view's size agree.
        return FloatViewInfo(
            3L,
            InteractVideoUtils.buildClickRectF(videoRect, size, pos)
        )
    }

}
