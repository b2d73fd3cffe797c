/*
 * Keeps the Application given to init for other code to read; it is null until init runs.
 */
package com.melberix.lunar.util

import android.app.Application

/**
 * Box 工具（com.melberix.boxtool）的入口：主进程启动时记下应用，工具页面从这里取上下文。
 */
object BoxToolUtils {
    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    fun init(app: Application) {
        application = app
    }
}
