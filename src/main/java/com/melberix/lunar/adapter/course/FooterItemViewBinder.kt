/*
 * Sizes and colors the footer_view item from a FooterBean, so each footer row takes the bean's
 * width, height and background color.
 */
package com.melberix.lunar.adapter.course

import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunarb2c.R

class FooterItemViewBinder : CmItemViewBinder<FooterBean>() {
    override fun getLayoutId(): Int = R.layout.footer_view

    override fun onBindData(holder: LayoutContainerViewHolder, data: FooterBean, position: Int): Unit = holder.run {
        val layoutParams = itemView.layoutParams
        layoutParams.width = data.width
        layoutParams.height = data.height
        // Assigning the params back, not just changing their fields, makes the view request a new
        // layout at the new size.
        itemView.layoutParams = layoutParams
        itemView.setBackgroundColor(data.backgroundColor)
    }

}
