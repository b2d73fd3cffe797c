/*
 * Runs the fragment's result check with a RunResultHandler that carries stepHasRun.
 */
package com.melberix.lunar.coursemodule.step

class OnCompleteRunCheck(private val fragment: CSPythonFragment, private val stepHasRun: Boolean) : () -> Unit {

    override fun invoke() {
        fragment.checkRunResult(RunResultHandler(stepHasRun, fragment))
    }

}
