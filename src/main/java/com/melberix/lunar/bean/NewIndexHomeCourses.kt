package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

//首页新接口
data class NewIndexHomeCourses(
    @SerializedName("graph")
    var graph: List<NewCourseItem>? = null,
    @SerializedName("python")
    val python: List<NewCourseItem>? = null
)
