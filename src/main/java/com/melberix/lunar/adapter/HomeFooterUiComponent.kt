/*
 * Shows the home page footer from a fixed layout; binding does nothing, so the footer never
 * changes with its data.
 */
package com.melberix.lunar.adapter

import com.melberix.lunar.bean.HomeFooterComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunarb2c.R

class HomeFooterUiComponent : BaseUiComponent<HomeFooterComponent>() {
    override val layoutId = R.layout.home_footer_component

    override fun onBindData(data: HomeFooterComponent, position: Int) {
    }
}
