/*
 * Sends each choice from the Python settings popup to the fragment's pythonToolsHelper. Each
 * editor setting call gets a callback that logs the chosen value and the outcome, and dismissal is
 * only logged.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.view.PythonSettingPopupView

class PySettingListener(private val owner: PythonFragment) :
    PythonSettingPopupView.IPySettingListener {
    override fun onSelectFontSize(selectFontSize: String) {
        // Every setting call is skipped while pythonToolsHelper is null, and then no result is
        // logged.
        owner.pythonToolsHelper?.setEditorFontSize(
            selectFontSize,
            callback = FontSizeResultCallback(selectFontSize)
        )
    }

    override fun onToggleDarkTheme(isOpen: Boolean) {
        owner.pythonToolsHelper?.setEditorDarkMode(isOpen, callback = DarkThemeResultCallback(isOpen))
    }

    override fun onToggleAutoComplete(isOpen: Boolean) {
        owner.pythonToolsHelper?.setEditorAutoComplete(
            isOpen,
            callback = AutoCompleteResultCallback(isOpen)
        )
    }

    override fun onToggleConsoleLocalization(isOpen: Boolean) {
        owner.pythonToolsHelper?.setEditorConsoleLocalization(
            isOpen,
            callback = ConsoleLocalizationResultCallback(isOpen)
        )
    }

    override fun onDismiss() {
        MLog.d("PythonFragment", "py 设置弹窗消失")
    }
}
