/*
 * Base for per-module loggers: a subclass picks its tag once through setDefaultTag, and d, i and w
 * all write to Logcat under it, starting from "jdcr".
 */
package com.taltaria.jdcrlog

import android.util.Log

/**
 * 日志基类，子类通过 setDefaultTag 设置各自模块的默认tag
 */
open class JdcrLogBase {
    private var defaultTag = "jdcr"

    protected fun setDefaultTag(tag: String) {
        defaultTag = tag
    }

    fun d(msg: String) = Log.d(defaultTag, msg)

    fun i(msg: String) = Log.i(defaultTag, msg)

    fun w(msg: String) = Log.w(defaultTag, msg)
}
