/*
 * Inflates a back-bar layout into itself. Clicking its back row finishes the hosting screen when
 * the view's context is an Activity; with any other context the click does nothing.
 */
package com.melberix.lunar.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R

class SourceSpiritBackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.source_spirit_back_view, this)
        findViewById<LinearLayout>(com.melberix.lunar.R.id.ss_back).click {
            if (context is Activity) context.finish()
        }
    }
}
