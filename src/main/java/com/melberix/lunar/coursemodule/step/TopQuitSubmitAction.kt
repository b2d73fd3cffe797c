/*
 * Submits homework from the top quit menu: it dismisses the menu, stops the automatic next step
 * and submits, catching any failure and writing a fixed debug log line instead of rethrowing.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog

class TopQuitSubmitAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        runCatching {
            fragment.topQuitMenu.dismiss()
            fragment. shouldGoNextStep=false
            fragment.submitHomework()
        }.onFailure {
            MLog.d("LunarBcmFragment", "bcmQuitSubmit show error")
        }
    }
}
