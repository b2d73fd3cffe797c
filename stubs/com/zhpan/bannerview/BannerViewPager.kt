// Replacement (working) of BannerViewPager 3.x (com.zhpan.bannerview, not served): a looping ViewPager2 banner that
// pages on by itself; only the members the app calls.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.bannerview.utils.BannerUtils

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = ViewPager2(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var bannerAdapter: BaseBannerAdapter<T>? = null
    private var interval = 3000L
    private var pageMargin = 0
    private val next = object : Runnable {
        override fun run() {
            if ((bannerAdapter?.listSize ?: 0) > 1) pager.currentItem = pager.currentItem + 1
            postDelayed(this, interval)
        }
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { bannerAdapter = adapter }

    fun setPageMargin(margin: Int) = apply {
        pageMargin = margin
        pager.setPageTransformer(MarginPageTransformer(margin))
    }

    /** ViewPager2 pages at its own speed; the duration is kept for the caller's chain only. */
    fun setScrollDuration(duration: Int) = this

    /** This banner draws no indicator, so every visibility asked for is already met. */
    fun setIndicatorVisibility(visibility: Int) = this

    /** The neighbouring pages show this much (plus the margin) at each side. */
    fun setRevealWidth(left: Int, right: Int) = apply {
        (pager.getChildAt(0) as RecyclerView).apply {
            setPadding(left + pageMargin, 0, right + pageMargin, 0)
            clipToPadding = false
        }
    }

    fun setInterval(millis: Int) = apply { interval = millis.toLong() }

    /** The callback hears positions in the data list, not in the loop. */
    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) = apply {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = callback.onPageSelected(real(position))
            override fun onPageScrollStateChanged(state: Int) = callback.onPageScrollStateChanged(state)
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) =
                callback.onPageScrolled(real(position), offset, offsetPixels)
        })
    }

    /** No page style is set, so only the margin transformer is in place. */
    fun removeDefaultPageTransformer() = pager.setPageTransformer(MarginPageTransformer(pageMargin))

    fun create(data: List<T>) {
        val adapter = bannerAdapter ?: return
        adapter.list.clear()
        adapter.list.addAll(data)
        pager.adapter = adapter
        // a loop starts mid-way, on the first item, so it can page both ways
        if (data.size > 1) pager.setCurrentItem(BaseBannerAdapter.LOOP / 2 - BaseBannerAdapter.LOOP / 2 % data.size, false)
        startLoop()
    }

    fun startLoop() {
        stopLoop()
        postDelayed(next, interval)
    }

    fun stopLoop() {
        removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    private fun real(position: Int) = BannerUtils.getRealPosition(position, bannerAdapter?.listSize ?: 0)
}
