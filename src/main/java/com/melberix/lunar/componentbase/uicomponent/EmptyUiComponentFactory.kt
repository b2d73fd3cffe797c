/*
 * Fallback factory that logs a warning and returns a new EmptyUiComponent for both kinds of
 * component. This works because EmptyUiComponent is both a UiComponent and a VMComponent.
 */
package com.melberix.lunar.componentbase.uicomponent

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.vmcomponent.VMComponent

class EmptyUiComponentFactory : UiComponentFactory {
    override fun createComponent(): UiComponent {
        MLog.w(TAG, "createComponent is not implement")
        return EmptyUiComponent()
    }

    override fun createVMComponent(): VMComponent {
        MLog.w(TAG, "createVMComponent is not implement")
        return EmptyUiComponent()
    }

    companion object{
        private const val TAG = "EmptyUiComponentFactory"
    }
}
