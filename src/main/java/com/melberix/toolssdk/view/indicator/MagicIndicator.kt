/*
 * Hosts one CommonNavigator that fills this frame and forwards the pager's scroll, selection and
 * state callbacks to it. With no navigator set, these callbacks do nothing.
 */
package com.melberix.toolssdk.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.CommonNavigator

/**
 * 标签指示器: 把页面滚动状态转交给 navigator
 */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var navigator: CommonNavigator? = null
        set(value) {
            // Assigning the same navigator again returns early, so it is not torn down and
            // rebuilt.
            if (field === value) return
            field?.let { removeView(it) }
            field = value
            value?.let {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                // Runs after addView and builds the titles and indicator from the navigator's
                // adapter, so set the adapter before assigning the navigator.
                it.onAttachToMagicIndicator()
            }
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
