/*
 * Zero-argument callback that, when invoked, only calls changeToBlock on the held fragment.
 */
package com.melberix.lunar.coursemodule.step

class BcmQuitBlockAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        fragment.changeToBlock()
    }
}
