/*
 * Contract for one list item: the adapter gives it a root view, calls selfDefineAction once at
 * creation, calls bindData on each bind, and calls bindClick when the item view is clicked.
 */
package com.melberix.lunar.componentbase.uicomponent

import android.view.View
import com.melberix.lunar.componentbase.base.CmCookieComponent
import com.melberix.lunar.componentbase.base.CmLayoutComponent
import com.melberix.lunar.componentbase.base.CmLifecycleComponent
import com.melberix.lunar.componentbase.base.CmViewComponent

interface UiComponent : CmLifecycleComponent, CmViewComponent, CmLayoutComponent,
    CmCookieComponent {
    fun bindData(data: CommonUiComponent, position: Int,)
    fun bindClick(adapter:UiAdapter, viewHolder: UiAdapter.UiViewHolder, type:String)
    fun selfDefineAction(view: View)
}
