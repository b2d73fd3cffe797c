/*
 * Builds a small floating entry panel: a rounded background, a time label and a start icon stacked
 * in a RelativeLayout. Tapping anywhere on the panel calls toggleIcon. That call starts a 500 ms
 * Scroller animation that shifts the content by delta and back. computeScroll then applies the
 * animation frame by frame. Tapping the icon itself goes straight to toggleScreenRecord on the
 * listener. Both callbacks pass the whole panel, not the child view that was tapped.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Scroller

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * 悬浮窗View
 *
 */
class ScreenRecordEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val mBg: View
    private val recordTime: FontTextView
    private val recordImage: ImageView
    /**
     * Slide distance in pixels, used both to start and to end each scroll animation.
     */
    private val delta = dimen(R.dimen.dp_52)

    /**
     * Starts true because the panel begins unshifted at scroll offset 0.
     */
    private var isOpen = true
    private var mScroller: Scroller? = Scroller(context)

    var iScreenRecordViewClickListener: IScreenRecordViewClickListener? = null

    interface IScreenRecordViewClickListener {
        fun toggleScreenRecord(view: View)
        fun toggleIcon(view: View)
    }

    companion object {}

    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The click is set on the panel itself, so a tap on any part of it toggles the slide.
        click {
            toggleIcon()
        }
        //初始化背景
        mBg = View(context).apply {
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_56),
                dimen(R.dimen.dp_78)
            )
            background = drawable(R.drawable.screen_record_enter_bg)
        }
        addView(mBg)

        //初始化 录屏时间
        recordTime = FontTextView(context).apply {
            // This id lets recordImage anchor itself below the label with the BELOW rule.
            id = R.id.sr_record_time
            layoutParams =
                RelativeLayout.LayoutParams(
                    dimen(R.dimen.dp_56),
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    setMargins(0, dimen(R.dimen.dp_6), 0, 0)
                    addRule(CENTER_HORIZONTAL)
                }
            text = string(R.string.sr_start)
            setTextColor(color(R.color._60_ffffff))
            // Uses pixel units because dimen returns the size already converted to pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.sp_14).toFloat())
            gravity = Gravity.CENTER
        }
        addView(recordTime)

        //初始化录屏开关
        recordImage = ImageView(context).apply {
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_36),
                dimen(R.dimen.dp_36)
            ).apply {
                gravity = Gravity.CENTER
                setMargins(0, dimen(R.dimen.dp_8), 0, 0)
                addRule(BELOW, R.id.sr_record_time)
                addRule(CENTER_HORIZONTAL)
            }
            load(R.drawable.screen_record_start)
            click {
                iScreenRecordViewClickListener?.toggleScreenRecord(this@ScreenRecordEnterView)
            }
        }
        addView(recordImage)
    }

    /**
     * 处理滚动动画
     */
    override fun computeScroll() {
        super.computeScroll()
        val catching = runCatching {
            mScroller?.let {
                if (it.computeScrollOffset()) {
                    scrollTo(it.currX, it.currY)
                    invalidate()
                }
            }
        }

        if (catching.isFailure) {
            MLog.d("ScreenRecordEnterView", "滚动出问题了")
        }
    }

    /**
     * 入口点击事件，缩回
     */
    fun toggleIcon() {
        if (isOpen) {
            hideIcon()
        } else {
            showIcon()
        }
        isOpen = !isOpen
        iScreenRecordViewClickListener?.toggleIcon(this)
    }

    /**
     * 隐藏提示
     */
    private fun hideIcon() {
        mScroller?.let {
            // Scrolling from 0 to -delta moves the content down by delta. Because the start is
            // fixed at 0, a second tap during the show animation jumps the content to 0 first.
            it.startScroll(0, 0, 0, -delta, 500)
            invalidate()
        }
    }

    /**
     * 显示提示
     */
    private fun showIcon() {
        mScroller?.let {
            // Reverses the hide, scrolling from -delta back to 0 so the content returns to its
            // resting place.
            it.startScroll(0, -delta, 0, delta, 500)
            invalidate()
        }
    }
}
