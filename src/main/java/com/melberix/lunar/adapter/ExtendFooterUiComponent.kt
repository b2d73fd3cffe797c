/*
 * Shows a fixed footer layout; binding is empty, so nothing in it depends on the data.
 */
package com.melberix.lunar.adapter

import com.melberix.lunar.bean.ExtendFooterComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunarb2c.R

class ExtendFooterUiComponent : BaseUiComponent<ExtendFooterComponent>() {
    override val layoutId: Int = R.layout.extend_footer_component

    override fun onBindData(data: ExtendFooterComponent) {
    }
}
