/*
 * Decides whether a request to move to the next step may go ahead, and passes a request to go back
 * straight to the link.
 */
package com.melberix.lunar.coursemodule.action

import com.melberix.lunar.coursemodule.currentStep
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.CourseLink
import com.melberix.lunarb2c.R
import com.melberix.lunar.util.toastErrorLong

class CourseStepControl(private val link: CourseLink) {
	fun goNextStep() {
		val stepType = link.currentStep?.currentStepData?.type
		// Step types 7 and 11 move on without checking whether the next step is unlocked
		when(stepType) {
			7 -> link.currentStep?.goNextStep(fromUser = true)
			11 -> link.currentStep?.goNextStep(fromUser = true)
			else -> {
				// The move is blocked only when a next step exists and the parser reports it
				// locked. With no next step or no parser, the test is not false, so the move goes
				// ahead.
				if (link.parser?.stepFinder?.getNextStepData(link.currentStep?.currentStepData?.id)
						?.let { link.parser?.isStepUnlock(it.id) } == false) {
					toastErrorLong(R.string.cs_video_step_card_unlock_tip)
					return
				}
				link.currentStep?.goNextStep(fromUser = true)
			}
		}
	}

	fun goPreStep() {
		link.preStep()
	}
}
