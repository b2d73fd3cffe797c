/*
 * A full-size frame that inflates the loading layout into itself and uses the waiting drawable as
 * its background, with no behaviour beyond construction.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.melberix.lunar.util.drawable
import com.melberix.lunarb2c.R

class LoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {


    init {
        View.inflate(context, R.layout.loading_view, this)
        background = drawable(R.drawable.bg_rn_waiting)
    }

}
