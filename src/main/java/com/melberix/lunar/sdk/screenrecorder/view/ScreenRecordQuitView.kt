/*
 * Draws a quit button as a FrameLayout holding a full-size background view with a centered icon on
 * top. The icon is 22 dp on a pad and 30 dp otherwise. The pad check is made once, when the view
 * is created. setbg swaps only the background layer and leaves the icon untouched.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R

/**
 * 退出View
 *
 */
class ScreenRecordQuitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The check uses the application context, not the context the view was built with.
     */
    private val isPad: Boolean = ScreenUtils.isPad(context = MainApplication.context)

    private var quitView: ImageView? = null
    private var bgView: View? = null

    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        quitView = ImageView(context).apply {
            load(
                R.drawable.screen_record_quit
            )
            val size: Int = if (isPad) {
                dimen(R.dimen.dp_22)
            } else {
                dimen(R.dimen.dp_30)
            }
            layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER
            }
        }
        bgView = View(context)?.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        // The background is added first so the icon draws above it.
        addView(bgView)
        addView(quitView)
    }

    /**
     * 设置背景色
     */
    fun setbg(drawable: Drawable?) {
        // Passing null clears the background and leaves only the icon visible.
        bgView?.background = drawable
    }
}
