/*
 * Handles a quit result code: only codes accepted by checkLinkCanFinish stop the automatic next
 * step and save the work locally, then hand off to the exit callback.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.bean.course.checkLinkCanFinish

class TopQuitLinkCallback(private val fragment: CSNemoFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        if (p1.checkLinkCanFinish()) {
            fragment. shouldGoNextStep = false
            fragment. localSaveWorkAndGoNextStep(TopQuitExitCallback(fragment))
        }
    }
}
