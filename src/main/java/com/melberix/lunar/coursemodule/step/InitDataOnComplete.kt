package com.melberix.lunar.coursemodule.step

internal class InitDataOnComplete(private val fragment: CSPythonFragment) : () -> Unit {

    override fun invoke() {
        with(fragment) {
            // Passes true to checkPythonResult and routes its outcome to a PythonResultCallback
            // bound to the same fragment.
            checkPythonResult(true, PythonResultCallback(fragment))
        }
    }
}
