/*
 * Logs, under the PythonFragment tag, whether setting the editor's dark mode to isOpen succeeded.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog

internal class DarkThemeResultCallback(private val isOpen: Boolean) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        MLog.d(
            "PythonFragment",
            "py 设置是否开启暗黑模式 $isOpen, success = $result"
        )
    }

}
