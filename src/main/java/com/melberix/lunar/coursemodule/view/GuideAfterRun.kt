package com.melberix.lunar.coursemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.melberix.lunar.util.drawable
import com.melberix.lunarb2c.R

/**
 * Transparent overlay that inflates the after-run guide layout into itself when constructed and
 * adds no behaviour beyond that layout.
 */
class GuideAfterRun constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
	init {
		View.inflate(context, R.layout.nemo_guide_after_run, this)
		background = drawable(R.color.true_transparent)
	}
}
