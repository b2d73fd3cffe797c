/*
 * Wraps the fragment's completeCodingStep call as a no-argument function value.
 */
package com.melberix.lunar.coursemodule.step

/**
 * 通关
 */
class CompleteCodingStepAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        fragment.completeCodingStep()
    }
}
