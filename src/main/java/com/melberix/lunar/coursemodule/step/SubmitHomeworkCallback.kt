/*
 * Handles the result code of a homework check. Code 3 saves and commits the work, while any other
 * code stops the automatic next step and opens the cover popup.
 */
package com.melberix.lunar.coursemodule.step

class SubmitHomeworkCallback(private val fragment: CSNemoFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        if (p1 == 3) {
            fragment.saveAndCommitWork()
        }else{
            fragment. shouldGoNextStep = false
            fragment. coverPopup.show()
            // The navigation bar is hidden only when the shown popup has a dialog.
            fragment. coverPopup.dialog?.hideNavigationBar()
        }
    }
}
