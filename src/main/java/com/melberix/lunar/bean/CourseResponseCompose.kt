package com.melberix.lunar.bean

import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.StaticCourse

/**
 * 课程三个接口合并后的结果：动态课程、素材作品与静态课程（只有静态数据时另两项为空）。
 */
data class CourseResponseCompose(
    val dynamicData: List<DynamicCourses?>? = null,
    val materialWorkData: List<CourseMaterialWorkResponse>? = null,
    val staticData: List<StaticCourse?>? = null
)
