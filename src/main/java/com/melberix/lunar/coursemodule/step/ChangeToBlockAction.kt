/*
 * Wraps the fragment's changeToBlock call as a no-argument function value.
 */
package com.melberix.lunar.coursemodule.step

/**
 * 查看建议
 */
class ChangeToBlockAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        fragment.changeToBlock()
    }
}
