/*
 * Each invoke builds a new CSRetrofitView from the held CourseLink's context; nothing is cached
 * between calls.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.component.CSRetrofitView

internal class CourseLinkViewRetrofit(private val link: CourseLink) : () -> CSRetrofitView {

    override fun invoke(): CSRetrofitView {
        return CSRetrofitView(link.context)
    }
}
