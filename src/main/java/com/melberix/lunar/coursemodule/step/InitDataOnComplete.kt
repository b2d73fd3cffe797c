package com.melberix.lunar.coursemodule.step

internal class InitDataOnComplete(private val fragment: CSPythonFragment) : () -> Unit {

    override fun invoke() {
        with(fragment) {
            // Passes true to checkPythonResult and routes its outcome to a PassValidateHandler
            // bound to the same fragment.
            checkPythonResult(true, PassValidateHandler(fragment))
        }
    }
}
