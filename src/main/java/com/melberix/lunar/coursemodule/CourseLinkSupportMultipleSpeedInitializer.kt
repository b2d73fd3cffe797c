/*
 * Checks at call time whether the link's dynamic course supports multiple speeds. It returns false
 * when the parser, dynamicCourse or the flag is null.
 */
package com.melberix.lunar.coursemodule

internal class CourseLinkSupportMultipleSpeedInitializer(private val link: CourseLink) : Function0<Boolean> {
    override fun invoke(): Boolean = if (link.mParser?.dynamicCourse != null) link.mParser?.dynamicCourse?.supportMultipleSpeed == true else false
}
