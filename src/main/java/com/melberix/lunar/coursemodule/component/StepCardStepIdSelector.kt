/*
 * Function object returning a VideoState's stepId as a CharSequence, e.g. for joinToString.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.data.VideoState

object StepCardStepIdSelector : (VideoState) -> CharSequence {
    override fun invoke(it: VideoState): CharSequence {
        return it.stepId
    }
}
