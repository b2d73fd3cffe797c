package com.melberix.lunar.coursemodule

/**
 * 课件流程拦截器
 */
interface ICSProcessInterceptor{
    /**
     * 是否拦截
     */
    fun intercept(
        parser: ICourseStepParser,
        step: ICourseStep
    ): Boolean

}
