/*
 * Callback that dismisses the top quit menu, clears shouldGoNextStep, then calls submitHomework;
 * any throwable from these steps is caught and only logged.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog

class BcmQuitSubmitAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        try {
            fragment.topQuitMenu.dismiss()
            fragment.shouldGoNextStep = false
            fragment.submitHomework()
        } catch (e: Throwable) {
            MLog.d("LunarBcmFragment", "bcmQuitSubmit show error")
        }
    }
}
