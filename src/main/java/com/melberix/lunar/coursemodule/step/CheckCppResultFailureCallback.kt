/*
 * Wraps a boolean check callback as a no-argument function that always reports false.
 */
package com.melberix.lunar.coursemodule.step

class CheckCppResultFailureCallback(private val checkCallback: (Boolean) -> Unit) :
    () -> Unit
{
    override operator fun invoke()
    {
        checkCallback(false)
    }
}
