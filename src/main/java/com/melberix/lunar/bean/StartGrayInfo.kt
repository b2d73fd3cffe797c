package com.melberix.lunar.bean

/**
 * 启动时拉取的灰度开关：newCoursePage 为是否使用新课程页。
 */
data class StartGrayInfo(val newCoursePage: Boolean? = null)
