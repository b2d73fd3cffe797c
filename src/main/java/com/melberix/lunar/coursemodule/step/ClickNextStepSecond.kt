/*
 * Calls fragment.nextStep() only when the argument equals true.
 */
package com.melberix.lunar.coursemodule.step

class ClickNextStepSecond(private val fragment: CSAiFragment) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        if (it == true) {
            fragment.nextStep()
        }
    }
}
