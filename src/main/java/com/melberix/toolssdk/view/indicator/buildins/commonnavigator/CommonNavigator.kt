/*
 * Tab strip that puts the adapter's title views in a horizontal LinearLayout and adds the
 * adapter's indicator over it in the same frame. onAttachToMagicIndicator builds these views, and
 * onLayout then hands every title's bounds to the indicator. After that, the page callbacks drive
 * the title states and the indicator position. selectedIndex survives rebuilds and relayouts.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 横向排列的标签, 底部叠加指示条
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    var adapter: CommonNavigatorAdapter? = null

    private val titleContainer = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selectedIndex = 0

    fun onAttachToMagicIndicator() {
        // Clears old children so that a repeated attach does not duplicate titles.
        removeAllViews()
        titleContainer.removeAllViews()
        val adapter = adapter ?: return
        addView(titleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        for (i in 0 until adapter.getCount()) {
            // Null or non-View titles are skipped, and after a skip the child indices no longer
            // match the adapter indices.
            val title = adapter.getTitleView(context, i) as? View ?: continue
            // Keeps LinearLayout params and converts other params; with none, it defaults to wrap
            // width and full height.
            titleContainer.addView(title, title.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(title.layoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)))
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        // Reapplies the remembered selection to the new titles; before any page event this is
        // index 0.
        onPageSelected(selectedIndex)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val positions = (0 until titleContainer.childCount).map {
            val v = titleContainer.getChildAt(it)
            Rect(v.left, v.top, v.right, v.bottom)
        }
        indicator?.onPositionDataProvide(positions)
        // Snaps the indicator to the selected tab at offset 0 once the title bounds are known.
        indicator?.onPageScrolled(selectedIndex, 0f)
    }

    private fun title(index: Int) = titleContainer.getChildAt(index) as? IPagerTitleView

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset)
        val count = titleContainer.childCount
        // With 3 titles, position 2 has no next title, so only the indicator moves.
        if (position + 1 < count) {
            title(position)?.onLeave(position, count, positionOffset, true)
            // The current title leaves and the next one enters by the same offset, running from 0
            // to 1.
            title(position + 1)?.onEnter(position + 1, count, positionOffset, true)
        }
    }

    fun onPageSelected(position: Int) {
        selectedIndex = position
        val count = titleContainer.childCount
        for (i in 0 until count) {
            if (i == position) title(i)?.onSelected(i, count) else title(i)?.onDeselected(i, count)
        }
    }

    fun onPageScrollStateChanged(state: Int) {}
}
