package com.melberix.lunar.bean

/**
 * 获取回放使用参数
 *
 * @property courseId 课程ID
 * @property linkId 节课id
 * @property stepId 流程id
 */
data class LookBackReqBean (
    val courseId:Long?,
    val linkId:Long?,
    val stepId:String?
)
