/*
 * Logs, under the PythonFragment tag, whether setting the editor's console error hints to isOpen
 * succeeded.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog

internal class ConsoleLocalizationResultCallback(private val isOpen: Boolean): (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        MLog.d(
            "PythonFragment",
            "py 设置是否开启报错提示 $isOpen, success = $result"
        )
    }

}
