/*
 * Load-more footer for SmartRefreshLayout that shows a fixed inflated layout and ignores every
 * drag, release and state callback. It supplies only a translate spinner style, a zero finish
 * delay and no horizontal drag.
 */
package com.melberix.lunar.view.coordinaterecylerView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunarb2c.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class UiRefreshFooter(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), RefreshFooter {
    init {
        LayoutInflater.from(context).inflate(R.layout.ui_refresh_footer, this)//view已经加载这个上了，后面的 不必在view内部继续加载
    }

    /**
     * Translate makes the footer move with the content as it is pulled, not stay fixed behind it.
     */
    override fun getSpinnerStyle()=  SpinnerStyle.Translate
    override fun getView(): View = this

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }


    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    /**
     * The returned value is the delay in ms before the layout completes; 0 ends at once.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    /**
     * Returns the given flag unchanged, so the layout is told the state was handled only when
     * noMoreData is true. The view does not change.
     */
    override fun setNoMoreData(noMoreData: Boolean) = noMoreData

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    /**
     * False tells the layout not to send horizontal drag updates, so onHorizontalDrag stays idle.
     */
    override fun isSupportHorizontalDrag() = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {


    }

}
