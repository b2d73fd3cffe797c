/*
 * A FrameLayout overlay for a live-class whiteboard. After XML inflation it adds a page-indicator
 * strip to its bottom-end corner. It also implements getCurWhiteboard from
 * ILiveWhiteboardViewCallback. The index mCurrentPage selects an entry from mWhiteboardList, and
 * that entry is the current whiteboard.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunarb2c.R

/**
 * Registers as a whiteboard service callback on attach and removes it on detach, so each attach is
 * paired with one removal.
 */
class LiveWhiteboardWindow(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        ILiveWhiteboardViewCallback {

    private var tvIndicator: TextView? = null

    /**
     * -1 means no page is selected, so getCurWhiteboard returns null until this index falls inside
     * the list's range.
     */
    private var mCurrentPage = -1

    private val mWhiteboardList: MutableList<View> = ArrayList()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The indicator keeps its natural size and is pinned to the bottom-end corner.
        val ivParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ivParam.gravity = Gravity.BOTTOM or Gravity.END

        // The strip is inflated with a null parent, so the params above decide its placement once
        // addView runs.
        val mainIndicatorLayout = View.inflate(context, R.layout.live_whiteboard_controller_part, null)
        tvIndicator = mainIndicatorLayout.findViewById(R.id.main_page_index)

        mainIndicatorLayout.findViewById<ImageView>(R.id.main_page_prev).setOnClickListener {
            // The index stops at page 0. From 0 or the initial -1 the result is negative and
            // mCurrentPage stays unchanged. From 2, for example, it becomes 1.
            val prev = mCurrentPage - 1
            if (prev >= 0) {
                mCurrentPage = prev
            }
        }
        mainIndicatorLayout.findViewById<ImageView>(R.id.main_page_next).setOnClickListener { }
        addView(mainIndicatorLayout, ivParam)
    }

    override fun getCurWhiteboard(): View? {
        val size = mWhiteboardList.size

        // This check covers both -1 and an index past the end. For example, page 3 with 3 entries
        // returns null.
        if (mCurrentPage >= 0 && mCurrentPage < size) {
            return mWhiteboardList[mCurrentPage]
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LiveManager.whiteboardService?.addCallback(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LiveManager.whiteboardService?.removeCallback(this)
    }

}
