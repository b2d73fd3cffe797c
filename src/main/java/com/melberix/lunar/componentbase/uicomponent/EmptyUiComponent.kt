/*
 * Placeholder component whose layout is a bare View, so no layout resource is inflated and binding
 * does nothing.
 */
package com.melberix.lunar.componentbase.uicomponent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class EmptyUiComponent : BaseUiComponent<CommonUiComponent>() {

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return View(inflater.context)
    }
}
