/*
 * Shows a header whose only bound content is the title text. On tablets, the inflated view loses
 * its horizontal margins and padding, while the top and bottom ones are kept.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.bean.ExtendHeaderComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class ExtendHeaderUiComponent : BaseUiComponent<ExtendHeaderComponent>() {
    override val layoutId: Int = R.layout.extend_header_component

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateLayout(inflater, container)
        // The tablet check runs on every layout creation and uses the inflater's context.
        if (ScreenUtils.isPad(inflater.context) && view != null) {
            // Copying from a plain LayoutParams keeps only width and height, so the top and bottom
            // margins are read back and set again.
            val params = ViewGroup.MarginLayoutParams(view.layoutParams)
            params.setMargins(
                0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
            view.layoutParams = params
        }
        return view
    }

    override fun onBindData(data: ExtendHeaderComponent, position: Int) {
        // The title is assigned as is, without a null or empty check.
        containerView.findViewById<FontTextView>(R.id.extendHeader).text = data.title
    }
}
