/*
 * Combines several ICSProcessInterceptor instances behind the same interface. intercept asks each
 * one in the order they were added and reports true as soon as any claims the step, so
 * earlier-added interceptors take precedence. Duplicates are rejected by equality.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.ICSProcessInterceptor
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser

class CSInterceptorManager : ICSProcessInterceptor {

    private val interceptors = mutableListOf<ICSProcessInterceptor>()

    /**
     * 添加拦截器（重复添加无效）
     */
    fun addInterceptor(interceptor: ICSProcessInterceptor) {
        if (!interceptors.contains(interceptor)) interceptors.add(interceptor)
    }

    /**
     * 移除拦截器
     */
    fun removeInterceptor(interceptor: ICSProcessInterceptor) {
        if (interceptors.contains(interceptor)) interceptors.remove(interceptor)
    }

    /**
     * 释放所有拦截器
     */
    fun release() = interceptors.clear()

    override fun intercept(parser: ICourseStepParser, step: ICourseStep): Boolean {
        interceptors.forEach {
            // Later interceptors are skipped once one returns true; an empty list always gives
            // false.
            if (it.intercept(parser, step)) return true
        }
        return false
    }
}
