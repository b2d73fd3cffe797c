/*
 * Contract for a kit that is set up with the running Application.
 */
package com.melberix.lunar.util.cmkit

import android.app.Application

/** 应用内工具包：启动时由 MainApplication 初始化一次 */
interface MelberixKit {
    fun init(application: Application)
}
