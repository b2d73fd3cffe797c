package com.melberix.lunar.view.horizontalrefreshlayout

import android.view.View
import android.view.ViewGroup

/**
 * 横向刷新头：HorizontalRefreshLayout 在拖动的各阶段回调，getView 给出放在内容左侧或右侧的视图
 */
interface RefreshHeader {
    /** 开始拖动；index 0 为左侧头，1 为右侧头 */
    fun onStart(index: Int, view: View)

    /** 拖动中：distance 为已拖出的距离，max 为触发刷新的距离（头的宽度） */
    fun onDragging(distance: Float, max: Float, view: View)

    /** 拖过 max，松手即刷新 */
    fun onReadyToRelease(view: View)

    /** 松手后开始刷新 */
    fun onRefreshing(view: View)

    fun getView(parent: ViewGroup): View
}
