/*
 * Binds a list footer from a ScrollMoreViewConfig: the title goes into foot_text, and marginTop is
 * passed as the root view's top margin with the other three margins given as zero. Clicking the
 * item does nothing.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melberix.lunar.bean.ScrollMoreViewConfig
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunarb2c.R

class HomeScrollMoreViewBinder : CmItemViewBinder<ScrollMoreViewConfig>() {
    override fun getLayoutId(): Int = R.layout.horizontal_ui_refresh_footer

    override fun onBindData(holder: LayoutContainerViewHolder,
        data: ScrollMoreViewConfig,
        position: Int
    ): Unit = holder.run {
        containerView.findViewById<TextView>(R.id.foot_text).text = data.title
        containerView.findViewById<LinearLayout>(R.id.root_view).apply {
            margin(0, data.marginTop, 0, 0)
        }
    }

    override fun onClick(holder: LayoutContainerViewHolder,
        view: View,
        data: ScrollMoreViewConfig
    ): Unit = holder.run {
    }
}
