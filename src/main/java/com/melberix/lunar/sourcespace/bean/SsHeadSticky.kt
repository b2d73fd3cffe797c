/*
 * A cell item of type "typeSsHeadSticky" that carries an optional list of courses.
 */
package com.melberix.lunar.sourcespace.bean

class SsHeadSticky (
    type:String = "typeSsHeadSticky",
    val courseList:List<Course>? = null
):BaseCellItem(type)
