/*
 * Guide overlay whose four corner images stay clear of a left side bar. On every layout pass each
 * image's margin is set from leftSideBarWidth, so a new width takes effect on the next pass.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

class DragGuideView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	init {
		inflate(context, R.layout.assist_drag_guide_view, this)
	}

	/**
	 * 左边侧边栏的宽度
	 */
	var leftSideBarWidth = 0;

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		// Left images take the width as their left margin and right images as their right margin;
		// a width of 120 gives 120 on each side, and the bottom-left one also keeps dp_10 below
		// it.
		findViewById<ImageView>(R.id.catTopLeft).margin(leftSideBarWidth, 0, 0, 0)
		findViewById<ImageView>(R.id.catTopRight).margin(0, 0, leftSideBarWidth, 0)

		findViewById<ImageView>(R.id.catBottomLeft).margin(leftSideBarWidth, 0, 0, dimen(R.dimen.dp_10))
		findViewById<ImageView>(R.id.catBottomRight).margin(0, 0, leftSideBarWidth, 0)
	}

}
