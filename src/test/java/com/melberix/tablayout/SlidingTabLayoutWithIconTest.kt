/*
 * Checks under Robolectric that SlidingTabLayoutWithIcon, bound to a three-page ViewPager, builds
 * one tab per title, gives the selected tab the larger of two icon sizes and every other tab the
 * smaller, and keeps tab and pager selection in step whichever side changes it. Both views sit in
 * a LinearLayout set as the content of a bare FragmentActivity, so they are attached before any
 * check runs.
 */
package com.melberix.tablayout

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SlidingTabLayoutWithIconTest {

    @Test
    fun selectedTabGetsTheLargerIconAndMovesThePager() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ViewPager(activity).apply {
            id = View.generateViewId()
            // A minimal adapter: each page is an empty View added to the container and recognised
            // again by identity, which is enough for the pager to report three pages.
            adapter = object : PagerAdapter() {
                override fun getCount() = 3
                override fun isViewFromObject(view: View, o: Any) = view === o
                override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
                override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
            }
        }
        val tabs = SlidingTabLayoutWithIcon(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_height, "48dp").build())
        activity.setContentView(LinearLayout(activity).apply { addView(tabs); addView(pager) })
        val selected = ArrayList<Int>()
        tabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) { selected += position }
            override fun onTabReselect(position: Int) {}
        })

        // 首页 Tab 栏：setViewPager(viewpager, titles) 再 setIconSize(dp_20, dp_24)
        tabs.setViewPager(pager, arrayOf("推荐", "AI", "关注"))
        // Tab 0 is selected right after setViewPager, and the checks below show the first argument
        // (20) going to unselected tabs and the second (24) to the selected one, in width and
        // height alike.
        tabs.setIconSize(20, 24)
        assertEquals(3, tabs.tabCount)
        assertEquals(24, tabs.getTitleIconView(0)!!.layoutParams.width)
        assertEquals(20, tabs.getTitleIconView(1)!!.layoutParams.height)
        // Index 3 is past the three titles, so the lookup answers null instead of throwing.
        assertNull(tabs.getTitleIconView(3))

        (tabs.getTitleView(1).parent as View).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(1), selected)
        assertEquals(24, tabs.getTitleIconView(1)!!.layoutParams.width)
        assertEquals(20, tabs.getTitleIconView(0)!!.layoutParams.width)

        // Setting currentTab from code also moves the pager, and the checks read heights this
        // time, so both dimensions follow the selection.
        tabs.currentTab = 2
        assertEquals(2, pager.currentItem)
        assertEquals(24, tabs.getTitleIconView(2)!!.layoutParams.height)
        assertEquals(20, tabs.getTitleIconView(1)!!.layoutParams.height)
    }
}
