/*
 * Each chained setter returns the builder, and build copies both lists so later additions don't
 * affect a helper already built.
 */
package com.melberix.interact_video.floatview

import com.melberix.interact_video.floatview.bean.TargetConfigInfo
import com.melberix.interact_video.floatview.component.IFloatView
import com.melberix.interact_video.floatview.listener.VisibleListener

/**
 * 收集一个时间节点的悬浮按钮和镂空区域，build 出 FloatViewHelper
 */
class FloatViewBuilder {
    private val floatViews = mutableListOf<IFloatView>()
    private val targetConfigInfos = mutableListOf<TargetConfigInfo>()
    private var mVisibleListener: VisibleListener? = null
    /**
     * On by default, so tapping the overlay dismisses it unless turned off.
     */
    private var autoDismissEnable = true
    /**
     * The default overlay colour is fully transparent.
     */
    private var overlayColorId = android.R.color.transparent

    fun setMVisibleListener(listener: VisibleListener?) = apply { mVisibleListener = listener }

    //点击遮罩是否移除面板
    fun setAutoDismissEnable(enable: Boolean) = apply { autoDismissEnable = enable }

    fun setOverlayColorId(colorId: Int) = apply { overlayColorId = colorId }

    /**
     * Views keep the order they are added in, which is the order they are added to the group.
     */
    fun addFloatView(floatView: IFloatView) = apply { floatViews.add(floatView) }

    fun addTargetConfigInfo(info: TargetConfigInfo) = apply { targetConfigInfos.add(info) }

    fun build() = FloatViewHelper(floatViews.toList(), targetConfigInfos.toList(), overlayColorId, autoDismissEnable, mVisibleListener)
}
