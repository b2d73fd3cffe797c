package com.melberix.lunar.coursemodule

/**
 * 课件步骤上报接口
 */
interface ICourseStepReport{
    /**
     * 上报课件完成
     */
    fun reportLinkComplete(step: ICourseStep?)
}
