/*
 * A stateless singleton factory; every invocation returns a new StepVideoSegmentProgressStore
 * built with no constructor arguments.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.coursemodule.video.StepVideoSegmentProgressStore

internal object CourseLinkStepVideoSegmentProgressStoreFactory : () -> StepVideoSegmentProgressStore {

    override fun invoke(): StepVideoSegmentProgressStore = StepVideoSegmentProgressStore()
}
