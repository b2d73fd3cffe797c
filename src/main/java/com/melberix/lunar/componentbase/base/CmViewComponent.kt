/*
 * Contract to store and read a root view; the container view defaults to it.
 */
package com.melberix.lunar.componentbase.base

import android.view.View

interface CmViewComponent {

    fun setRootView(rootView: View?)
    fun getRootView(): View?

    fun getContainerView(): View? = getRootView()

}
