/*
 * Holds an image URL plus start and end times, all optional strings.
 */
package com.melberix.lunar.bean.course

data class CourseEventCompleteInfo(val imageUrl: String? = "", val startTime: String? = "", val endTime: String? = "")
