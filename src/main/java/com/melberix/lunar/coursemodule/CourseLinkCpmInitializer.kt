/*
 * A factory that builds a CourseProgressManager from the link's mParser, reading it when invoked
 * rather than when constructed.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.utils.CourseProgressManager

internal class CourseLinkCpmInitializer(private val link: CourseLink) : Function0<CourseProgressManager> {
    override fun invoke(): CourseProgressManager = CourseProgressManager(link.mParser)
}
