/*
 * Base fragment that slides a header block up and down as an AppBarLayout scrolls. initView looks
 * up the app bar and the header, and initData registers the offset listener and measures the
 * header after layout. Each offset change passes the difference from the previous offset to
 * smonth. smonth shifts the header's top margin within the range from minus the measured height to
 * 0.
 */
package com.melberix.lunar.fragment

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.max
import kotlin.math.min

abstract class NeedScrollBarFragment:BaseFragment2(), AppBarLayout.OnOffsetChangedListener {

    private var abHeader: AppBarLayout? = null
    // 滚动模块高度
    private var scrollHeight = 0
    // 滚动模块视图
    private var scrollHeader: ConstraintLayout? = null

    override fun initData() {
        abHeader?.addOnOffsetChangedListener(this)
        measuredScrollHeight()
    }

    /**
     * Previous verticalOffset; it starts at 0, the app bar's fully expanded offset.
     */
    private var lastOffset = 0
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if(verticalOffset != lastOffset) {
            // For example, an offset going from 0 to -30 passes -30, and going back to 0 passes
            // 30.
            smonth(verticalOffset - lastOffset)
            lastOffset = verticalOffset
        }
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        abHeader = rootView?.findViewById(R.id.abHeader)
        scrollHeader = rootView?.findViewById(R.id.scrollHeader)
    }

    /**
     * 测量滚动模块高度并初始化
     */
    private fun measuredScrollHeight() {
        try {
            scrollHeader?.post {
                // The height is read inside post so it is taken after layout. Until then
                // scrollHeight is 0, which allows only a margin of 0.
                scrollHeight = scrollHeader?.height ?: 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 滚动模块滚动动画
     */
    private fun smonth(offset: Int) {
        val params = scrollHeader?.layoutParams as ViewGroup.MarginLayoutParams

        val currentMarginTop = params.topMargin
        // Margins outside the range are left unchanged. With a height of 100 and a margin of -20,
        // a delta of 30 gives max(-50, -100) = -50, and a delta of -30 gives min(10, 0) = 0.
        if (currentMarginTop in -scrollHeight..0) {
            if (offset > 0) { // 向上滑动
                params.topMargin = max(currentMarginTop - offset, -scrollHeight)
                scrollHeader?.requestLayout()
            } else if (offset < 0) { // 向下滑动
                params.topMargin = min(currentMarginTop - offset, 0)
                scrollHeader?.requestLayout()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
