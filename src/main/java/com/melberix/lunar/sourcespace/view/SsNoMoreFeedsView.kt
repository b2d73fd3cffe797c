/*
 * Builds, in code rather than from a layout file, a white footer row of fixed height that shows
 * one line of centered grey text from a string resource. The constructor creates the text view,
 * sizes this container to full width and the dp_82 height, pushes the text down with top padding,
 * then adds it as the only child. updateView takes an item and changes nothing.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import com.melberix.lunar.sourcespace.bean.SsNoMoreFeedsItem
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

class SsNoMoreFeedsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    lateinit var textView: TextView
    init {
         textView = TextView(context).also {
            val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            param.addRule(RelativeLayout.CENTER_HORIZONTAL)
            it.layoutParams=param
            it.gravity=Gravity.CENTER
            it.text = context.getString(R.string.footer_content)
            it.setTextColor(color(R.color.mine_grey_c2bfca))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(cn.melberix.cv.imview.R.dimen.sp_14).toFloat())
            it.setTextColor(color(R.color.mine_grey_c2bfca))
        }

        // These params size the row only until a parent that adds it assigns its own params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dimen(cn.melberix.cv.imview.R.dimen.dp_82))
        // Top padding places the text a fixed distance below the row's top edge instead of
        // centering it vertically.
        textView.setPadding(0,dimen(R.dimen.dp_30),0,0)
        setBackgroundColor(color(com.melberix.boxtool.R.color.white))

        addView(textView)

    }
    fun updateView(item: SsNoMoreFeedsItem?) {
    }
}
