/*
 * onSelected and onDeselected set each title's resting state on page selection. onLeave and
 * onEnter receive the scroll fraction while moving between neighbouring titles.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs

/**
 * 标签: 选中/未选中, 以及切换过程中进入(enterPercent)离开(leavePercent)的比例
 */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}
