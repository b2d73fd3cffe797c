/*
 * A deferred call to the link's checkNextStep that treats a null step, or a null isLastStep, as
 * not the last step.
 */
package com.melberix.lunar.coursemodule

internal class CourseLinkNextStepCheck(
    private val link: CourseLink, private val curStep: ICourseStep?
) : Function0<Unit> {
    override fun invoke() {
        link.checkNextStep(curStep?.isLastStep == true)
    }
}
