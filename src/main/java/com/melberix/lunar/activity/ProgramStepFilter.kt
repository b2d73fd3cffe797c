/*
 * Adapts CourseParser's step finder into a predicate over NormalDetailStep and leaves the
 * program-type check to stepFinder.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.data.CourseParser

/**只过滤编程题*/
class ProgramStepFilter(private val parser: CourseParser) : (NormalDetailStep) -> Boolean {
    override fun invoke(it: NormalDetailStep): Boolean {
        return parser.stepFinder.isProgramTypeStep(it)
    }
}
