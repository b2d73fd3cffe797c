package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * 优先级
 */
data class Sorts(
    @SerializedName("python") val python: Int = 0,
    /// 这个是给编程用的
    @SerializedName("graph") val graph: Int = 0,
    /// 这个是给图形化用的
)
