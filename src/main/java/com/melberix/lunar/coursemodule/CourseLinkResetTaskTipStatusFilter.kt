/*
 * A predicate that keeps only the steps that the parser's stepFinder identifies as program-type
 * steps.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CourseParser

internal class CourseLinkResetTaskTipStatusFilter(private val parser: CourseParser) : Function1<NormalDetailStep,Boolean> {
    override fun invoke(step: NormalDetailStep) = parser.stepFinder.isProgramTypeStep(step)
}
