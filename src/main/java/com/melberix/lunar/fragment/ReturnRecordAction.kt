/*
 * Forwards to the fragment's record listener onReturn, and does nothing when no listener is set.
 */
package com.melberix.lunar.fragment

internal class ReturnRecordAction(
    private val fragment: PythonFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.pythonRecordListener?.onReturn()
    }

}
