/*
 * Shows and removes one FloatViewGroup: show builds the views, adds them to a new group over the
 * target parent and notifies the listener, and dismiss removes it and notifies again.
 */
package com.melberix.interact_video.floatview

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.melberix.interact_video.floatview.bean.TargetConfigInfo
import com.melberix.interact_video.floatview.component.FloatViewGroup
import com.melberix.interact_video.floatview.component.IFloatView
import com.melberix.interact_video.floatview.listener.VisibleListener

/**
 * 把悬浮按钮放进 FloatViewGroup（带镂空的遮罩），铺满 contentView（为空时为 Activity 的内容区）
 */
class FloatViewHelper(
    private val floatViews: List<IFloatView>,
    private val targetConfigInfos: List<TargetConfigInfo>,
    private val overlayColorId: Int,
    private val autoDismissEnable: Boolean,
    private val visibleListener: VisibleListener?,
) {
    /**
     * Non-null exactly while shown, which makes a second show and a second dismiss do nothing.
     */
    private var group: FloatViewGroup? = null

    fun show(activity: Activity, contentView: ViewGroup?) {
        if (group != null) return
        // Without a content view or an android.R.id.content view nothing is shown and group stays
        // null.
        val parent = contentView ?: activity.findViewById(android.R.id.content) ?: return
        val inflater = LayoutInflater.from(activity)
        val views = floatViews.map { it.buildView(inflater) }
        // Views and child infos come from the same list in the same order, so the i-th view and
        // the i-th info belong to the same IFloatView.
        val floatViewGroup = FloatViewGroup(activity, null, 0, floatViews.map { it.buildChildInfo() }, overlayColorId, targetConfigInfos)
        views.forEach { floatViewGroup.addView(it) }
        if (autoDismissEnable) floatViewGroup.setOnClickListener { dismiss() }
        // MATCH_PARENT on both sides makes the group cover the whole parent.
        parent.addView(floatViewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        group = floatViewGroup
        visibleListener?.onVisibleChange(true)
    }

    fun dismiss() {
        val floatViewGroup = group ?: return
        // Cleared before removal so show can run again afterwards.
        group = null
        (floatViewGroup.parent as? ViewGroup)?.removeView(floatViewGroup)
        visibleListener?.onVisibleChange(false)
    }
}
