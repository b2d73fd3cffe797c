/*
 * Renders a section title row. On tablets, onCreateLayout removes side margins and horizontal
 * padding and sets the row's width to 80 percent of the screen. onBindData writes the title and
 * tags the root view with the component.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.bean.ExtendTitleComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class ExtendTitleUiComponent : BaseUiComponent<ExtendTitleComponent>() {
    override val layoutId = R.layout.extend_title_component

    override fun onCreateLayout(
        inflater: LayoutInflater,
        rootView: ViewGroup?
    ): View {
        val layout = super.onCreateLayout(inflater, rootView)
        if (ScreenUtils.isPad(inflater.context) && layout != null) {
            // The copy keeps the title's top and bottom margins; side margins are cleared on pad.
            val source = layout.layoutParams
            val layoutParams = (if (source is ViewGroup.MarginLayoutParams) ViewGroup.MarginLayoutParams(source) else ViewGroup.MarginLayoutParams(source)).apply {
                leftMargin = 0
                rightMargin = 0
                // A 1280 px screen gives 1024 px, and toInt drops any fraction.
                width = (ScreenUtils.getScreenWidth() * 0.8F).toInt()

            }
            // Only left and right padding become 0; top and bottom are kept.
            layout.setPadding(0, layout.paddingTop, 0, layout.paddingBottom)
            layout.layoutParams = layoutParams
        }
        return layout
    }

    override fun onBindData(data: ExtendTitleComponent, position: Int) {
        // Uses the same exposure_data key as the other extension components.
        rootView?.setTag(R.id.exposure_data, data)
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.extendTitle).setText(data.title)

    }
}
