/*
 * Holds one shared kit; once an Application is stored, later init calls with another instance
 * change nothing.
 */
package com.melberix.lunar.util.cmkit

import android.app.Application

/**
 * 取工具包的实现。只有一种实现：记下应用，重复 init 不再执行。
 */
object MelberixKitFactory {
    val melberixKit: MelberixKit = object : MelberixKit {
        private var app: Application? = null
        override fun init(application: Application) {
            if (app == null) app = application
        }
    }
}
