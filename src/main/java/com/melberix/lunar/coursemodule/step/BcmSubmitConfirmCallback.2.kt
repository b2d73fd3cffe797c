package com.melberix.lunar.coursemodule.step

/**
 * Kids作品提交确认回调
 * 当 shouldGoNext == true 时上报解锁并执行 next()
 */
class BcmSubmitConfirmCallback(
    private val fragment: CSKidsFragment
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        // The success flag is ignored. Only shouldGoNext decides, and the unlock is reported
        // before next().
        if (fragment.shouldGoNext) {
            fragment.reportStepUnlock(fragment)
            fragment.next()
        }
    }
}
