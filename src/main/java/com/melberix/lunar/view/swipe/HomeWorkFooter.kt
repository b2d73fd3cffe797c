/*
 * A load-more footer that builds on HomeFooter but shows a single centred TextView in place of the
 * homeFooterTop and homeFooterBottom views. The init block builds the TextView, makes this footer
 * full width and 82dp tall, adds the TextView and hides the two inherited views. After that,
 * changeState only swaps the TextView's text to match the state it receives.
 */
package com.melberix.lunar.view.swipe

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.HomeFooter
import com.melberix.lunarb2c.R

class HomeWorkFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HomeFooter(context, attrs, defStyleAttr) {
    var textView: TextView

    init {
        textView = TextView(context).apply {
            // RelativeLayout params with CENTER_HORIZONTAL are set here; because the width is
            // MATCH_PARENT, the text is centred by the gravity set on the next lines.
            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            this.layoutParams = layoutParams
            gravity = Gravity.CENTER
            text = context.getString(R.string.footer_content)
            setTextColor(color(R.color.mine_grey_c2bfca))
            // The dimen value is passed with COMPLEX_UNIT_PX, so setTextSize treats it as a pixel
            // size and does not scale it again as the default sp unit would.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(cn.melberix.cv.imview.R.dimen.sp_14).toFloat())
            setTextColor(color(R.color.mine_grey_c2bfca))
        }

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimen(cn.melberix.cv.imview.R.dimen.dp_82))
        // The 30dp top padding pushes the text down inside the 82dp footer instead of centring it
        // vertically.
        textView.setPadding(0, dimen(R.dimen.dp_30), 0, 0)

        addView(textView)
        findViewById<FontTextView>(R.id.homeFooterTop).visibility = View.GONE
        findViewById<FontTextView>(R.id.homeFooterBottom).visibility = View.GONE
    }

    /**
     * Maps the state codes to text: 3 and 4 both show the initial text, 0 shows loading, 1 shows
     * complete and 2 shows end. Any other value leaves the current text unchanged.
     */
    override fun changeState(state: Int) {
        when (state) {
            3, 4 -> {
                textView.text = string(R.string.home_footer_bottom_init)
            }
            0 -> {
                textView.text = string(R.string.home_footer_bottom_loading)
            }
            1 -> {
                textView.text = string(R.string.home_footer_bottom_complete)
            }
            2 -> {
                textView.text = string(R.string.home_footer_bottom_end)
            }
        }
    }
}
