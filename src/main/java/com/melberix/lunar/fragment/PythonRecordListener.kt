/*
 * Declares a single callback, onReturn, for a return action.
 */
package com.melberix.lunar.fragment

interface PythonRecordListener {
    fun onReturn()
}
