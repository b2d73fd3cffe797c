/*
 * Each invoke builds a new CSWaterMarkView from the held CourseLink's context; nothing is cached
 * between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSWaterMarkView

internal class CourseLinkViewWaterMark(private val link: CourseLink) : () -> CSWaterMarkView{

    override fun invoke(): CSWaterMarkView {
        return CSWaterMarkView(link.context)
    }
}
