/*
 * Property delegate that builds the LiveCallbackSet on first read and returns that same set on
 * every later read.
 */
package com.melberix.lunar.livemodule.controller.service

import kotlin.reflect.KProperty

/**
 * 首次访问时创建回调集合的委托
 */
class LiveCallbackSetDelegate<RawType, T : LiveCallbackSet<RawType>> {
    private var set: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return set ?: (LiveCallbackSet<RawType>() as T).also { set = it }
    }
}
