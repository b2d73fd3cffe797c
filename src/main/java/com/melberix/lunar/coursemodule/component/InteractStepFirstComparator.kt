package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.data.VideoState
import java.util.Comparator

/**
 * Sorts the non-child interact state (type 8) of the given step before all other states.
 */
class InteractStepFirstComparator(private val sameInteractStepId: String) : Comparator<VideoState> {

    override fun compare(o1: VideoState, o2: VideoState): Int {
        // Matching states map to 0 and all others to 1, so only the step's non-child type 8 state
        // moves ahead.
        return compareValues(
            if (o1.stepId == sameInteractStepId && o1.type == 8 && o1.isChildState.not()) 0 else 1,
            if (o2.stepId == sameInteractStepId && o2.type == 8 && o2.isChildState.not()) 0 else 1
        )
    }
}
