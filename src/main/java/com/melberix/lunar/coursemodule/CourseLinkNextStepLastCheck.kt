/*
 * A deferred call to the link's checkNextStep, using a last-step flag that is fixed at
 * construction.
 */
package com.melberix.lunar.coursemodule

internal class CourseLinkNextStepLastCheck(
    private val link: CourseLink, private val isLastStep: Boolean
) : Function0<Unit> {
    override fun invoke() {
        link.checkNextStep(isLastStep)
    }
}
