/*
 * Commits a custom log for the left sidebar setup, storing the code as text and the result, which
 * may be null.
 */
package com.melberix.lunar.fragment

import com.melberix.cmlog.CMLog

internal object LeftBarInitLogger : (Int, String?) -> Unit {
    override fun invoke(code: Int, result: String?) {
        CMLog.createCustomLog()
            .addIndex("key", "工具侧初始化左侧边栏")
            .addIndex("code", code.toString())
            .addIndex("result", result)
            .commitLog("PythonFragment")

    }

}
