/*
 * A cell item of type "typeCourseList" that carries an optional list of courses.
 */
package com.melberix.lunar.sourcespace.bean

class SsCourseListItem(
    type:String = "typeCourseList",
    val courseList:List<Course>? = null
):BaseCellItem(type)
