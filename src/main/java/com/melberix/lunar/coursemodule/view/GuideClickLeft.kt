package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.melberix.lunar.util.drawable
import com.melberix.lunarb2c.R

/**
 * Transparent horizontal overlay that inflates the click-left guide layout into itself when
 * constructed.
 */
class GuideClickLeft constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		View.inflate(context, R.layout.nemo_guide_click_left, this)
		orientation = LinearLayout.HORIZONTAL
		background = drawable(R.color.true_transparent)
		// A freshly generated id replaces any id given in attrs, because init runs after the super
		// constructor.
		id = View.generateViewId()
	}
}
