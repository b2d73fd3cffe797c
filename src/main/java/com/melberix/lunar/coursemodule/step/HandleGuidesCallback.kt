/*
 * Forwards the end of the whole guide sequence to the Kids fragment.
 */
package com.melberix.lunar.coursemodule.step

/** 引导流程全部完成回调 */
internal class HandleGuidesCallback(private val fragment: CSKidsFragment) : () -> Unit {
    override fun invoke() {
        fragment.onAllGuidesComplete()
    }
}
