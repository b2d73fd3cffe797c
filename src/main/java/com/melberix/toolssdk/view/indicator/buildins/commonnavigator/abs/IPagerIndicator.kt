/*
 * CommonNavigator passes the title bounds after each layout, then the page index and scroll
 * fraction on every scroll.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs

import android.graphics.Rect

/**
 * 标签下的指示条; positions 为各标签的位置
 */
interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float)

    fun onPositionDataProvide(positions: List<Rect>)
}
