/*
 * Action that, when invoked, calls the fragment's changeToBlock.
 */
package com.melberix.lunar.coursemodule.step

class TopQuitChangeToBlockAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        fragment. changeToBlock()
    }
}
