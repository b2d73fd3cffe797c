/*
 * Returns a VideoState's stepId as a CharSequence, like the other stepId selectors.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.data.VideoState

object StepCardStepIdSelector3 : (VideoState) -> CharSequence {
    override fun invoke(it: VideoState): CharSequence {
        return it.stepId
    }
}
