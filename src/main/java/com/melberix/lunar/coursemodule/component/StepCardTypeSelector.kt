/*
 * Returns a VideoState's numeric type as text, so type 8 gives "8".
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.data.VideoState

object StepCardTypeSelector : (VideoState) -> CharSequence {
    override fun invoke(it: VideoState): CharSequence {
        return it.type.toString()
    }
}
