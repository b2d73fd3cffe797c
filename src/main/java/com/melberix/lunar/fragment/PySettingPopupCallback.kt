/*
 * When the settings popup shows, marks the fragment's current keyboard type as selected. A popup
 * of another type is ignored, and runCatching swallows any exception thrown.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.view.PythonSettingPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

public class PySettingPopupCallback(
    private val owner: PythonFragment,
) : SimpleCallback() {
    override fun onShow(popupView: BasePopupView?) {
        runCatching {
            (popupView as? PythonSettingPopupView)?.updateSelectedKeyboard(owner.currentKeyboardType)
        }
    }

}
