/*
 * Logs, under the PythonFragment tag, whether setting the editor's auto-complete to isOpen
 * succeeded.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog

internal class AutoCompleteResultCallback(private val isOpen: Boolean): (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        MLog.d(
            "PythonFragment",
            "py 设置是否开启联想输入 $isOpen, success = $result"
        )
    }

}
