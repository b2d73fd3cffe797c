/*
 * Builds a fresh UiComponent and VMComponent pair for each new view holder.
 */
package com.melberix.lunar.componentbase.uicomponent

import com.melberix.lunar.componentbase.vmcomponent.VMComponent

interface UiComponentFactory {
    fun createComponent(): UiComponent
    fun createVMComponent(): VMComponent
}
