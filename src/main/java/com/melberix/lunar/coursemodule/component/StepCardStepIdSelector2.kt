/*
 * Same mapping as StepCardStepIdSelector: returns the state's stepId unchanged as CharSequence.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.data.VideoState

object StepCardStepIdSelector2 : (VideoState) -> CharSequence {
    override fun invoke(it: VideoState): CharSequence {
        return it.stepId
    }
}
