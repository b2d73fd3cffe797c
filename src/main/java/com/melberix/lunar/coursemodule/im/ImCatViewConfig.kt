/*
 * Holds the IM cat entry's display options as read-only properties that change only through
 * chained setters. Unset options mean no root, layout 0, no drag, no edge snapping and the
 * bottom-right corner.
 */
package com.melberix.lunar.coursemodule.im

import android.view.View
import com.melberix.lunar.view.DragType
import com.melberix.lunar.view.PositionType

/**
 * IM 小猫入口的展示配置：挂在哪个根布局上、小猫的布局、拖动方式、松手后是否吸边、初始所在的角。
 * 设置方法都返回自身，便于链式调用。
 */
class ImCatViewConfig {
    var root: View? = null
        private set
    var catLayoutId: Int = 0
        private set
    var drag: DragType = DragType.NONE
        private set
    var adsorption: Boolean = false
        private set
    var initPosition: PositionType = PositionType.RIGHT_BOTTOM
        private set

    fun setRootView(view: View) = apply { root = view }
    fun setCatViewLayoutId(layoutId: Int) = apply { catLayoutId = layoutId }
    fun setDragType(type: DragType) = apply { drag = type }
    fun isAdsorption(adsorb: Boolean) = apply { adsorption = adsorb }
    fun setInitPositionType(type: PositionType) = apply { initPosition = type }
}
