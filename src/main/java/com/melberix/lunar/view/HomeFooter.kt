/*
 * Footer for a LoadMoreRecyclerView that inflates two text lines into a vertical, full-width,
 * transparent layout. The bottom line gets the end message at construction and again on every
 * changeState call, whatever the state value is. The top line is looked up but never changed.
 */
package com.melberix.lunar.view

import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

/**
 * @Desc:上拉加载更多分割线
 */
open class HomeFooter @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), LoadMoreRecyclerView.StateFooter {
    private var footerTop: TextView? = null

    private var footerBottom: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.home_load_more_footer, this)
        // Setting its own params means a parent that adds the footer without params gets
        // match-parent width and wrap-content height.
        layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = drawable(R.color.true_transparent)

        orientation = VERTICAL
        footerTop = findViewById(R.id.homeFooterTop)
        footerBottom = findViewById(R.id.homeFooterBottom)
        footerBottom?.text = string(R.string.home_footer_bottom_end)
    }

    override fun changeState(state: Int) {
        footerBottom?.text = string(R.string.home_footer_bottom_end)
    }
}
