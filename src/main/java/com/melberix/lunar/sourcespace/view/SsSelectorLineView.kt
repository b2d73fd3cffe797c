/*
 * Draws a thin horizontal divider in a fixed translucent colour and takes no data; the selector
 * popup registers it as its divider cell type.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

class SsSelectorLineView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):View(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(color(R.color._03_000000))
        // A full-width divider one dp tall.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen(cn.melberix.cv.imview.R.dimen.dp_1))
    }
}
