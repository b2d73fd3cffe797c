/*
 * Holds feature switches; useGlobalDetailLink currently always returns false.
 */
package com.melberix.lunar.util

object FeatureFlags {

    // 是否使用全局详情页链接，当前固定关闭
    @Suppress("FunctionOnlyReturningConstant", "KotlinConstantConditions")
    fun useGlobalDetailLink(): Boolean {
        return false
    }

}
