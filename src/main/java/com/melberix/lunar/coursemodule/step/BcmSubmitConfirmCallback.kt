/*
 * Runs after the submit dialog, whichever button was pressed. It reports the step unlocked and
 * advances only when shouldGoNext is set.
 */
package com.melberix.lunar.coursemodule.step

/** 确认提交作品 */
internal class BcmSubmitConfirmCallback(private val fragment: CSKidsFragment) : (Boolean) -> Unit {
    override fun invoke(isPositiveBtn: Boolean) {
        if (!fragment.shouldGoNext) return
        fragment.reportStepUnlock(fragment)
        fragment.next()
    }
}
