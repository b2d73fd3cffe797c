/*
 * No-argument function that makes the fragment run handleQuite.
 */
package com.melberix.lunar.fragment

class DoRedoErrorCallback(private val fragment: RobotFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleQuite()
    }
}
