/*
 * Thin wrappers over android.util.Log that prefix every tag with ct_, so feature "audio" logs
 * under ct_audio; dF and iF are aliases of ctDF and ctIF.
 */
package com.melberix.toolssdk.evolving.android.util.log

import android.util.Log

/**
 * 按功能(feature)分tag的日志, tag 为 "ct_" + feature
 */
open class CTLogBase {
    private fun tag(feature: String) = "ct_$feature"

    fun ctVF(feature: String, message: String) {
        Log.v(tag(feature), message)
    }

    fun ctDF(feature: String, message: String) {
        Log.d(tag(feature), message)
    }

    fun ctIF(feature: String, message: String) {
        Log.i(tag(feature), message)
    }

    /**
     * A null throwable logs only the message.
     */
    fun ctWF(feature: String, message: String, throwable: Throwable? = null) {
        Log.w(tag(feature), message, throwable)
    }

    fun ctEF(feature: String, message: String, throwable: Throwable? = null) {
        Log.e(tag(feature), message, throwable)
    }

    fun dF(feature: String, message: String) = ctDF(feature, message)

    fun iF(feature: String, message: String) = ctIF(feature, message)
}
