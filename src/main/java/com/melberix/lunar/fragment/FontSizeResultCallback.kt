/*
 * Logs the chosen editor font size and whether applying it succeeded, under the PythonFragment
 * tag.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog

internal class FontSizeResultCallback(
    private val selectFontSize: String,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        MLog.d(
            "PythonFragment",
            "py 设置字体大小 $selectFontSize, success = $result"
        )
    }

}
