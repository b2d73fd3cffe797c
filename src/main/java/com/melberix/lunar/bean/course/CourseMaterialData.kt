package com.melberix.lunar.bean.course

import com.melberix.lunar.bean.CourseMaterialWorkResponse

/**
 * 子作品的信息
 */
data class CourseMaterialData(var courseMaterialWork: MutableList<CourseMaterialWorkResponse>? = null)
