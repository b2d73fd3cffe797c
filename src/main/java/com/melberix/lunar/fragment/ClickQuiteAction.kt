/*
 * Action with no arguments that forwards to the fragment's clickQuite method.
 */
package com.melberix.lunar.fragment

internal class ClickQuiteAction(
    private val fragment: PythonFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.clickQuite()
    }

}
