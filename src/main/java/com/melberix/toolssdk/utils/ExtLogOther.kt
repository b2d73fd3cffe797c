/*
 * Base logger for miscellaneous tags that are not tied to one feature. Its private enable flag,
 * exposed read-only as isEnable, gates dShouldInterceptRequest and ExtLogFeature.dLocalResource.
 */
package com.melberix.toolssdk.utils

import android.util.Log

/**
 * 其他杂项目的Log，不一定是业务功能相关的
 */
open class ExtLogOther {
    private var enable = false
    private val OTHER_TAG = "otr_"

    val isEnable: Boolean
        get() = enable

    /**
     * Built from the prefix, giving the tag otr_shouldIntercept.
     */
    private val OTHER_SHOULD_INTERCEPT = "${OTHER_TAG}shouldIntercept"
    private val LEAK_CANARY = "leak_canary"
    private val OTHER_TANYUE ="ctl_tanyue"

    fun dShouldInterceptRequest(content: String) {
        if (enable) {
            Log.d(OTHER_SHOULD_INTERCEPT, "$content")
        }
    }

    fun dLeak(content: String) {
        Log.d(LEAK_CANARY, "$content")
    }
}
