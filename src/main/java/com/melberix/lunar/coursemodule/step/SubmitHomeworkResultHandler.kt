/*
 * Int result callback: 3 saves and commits the work, and any other value clears shouldGoNextStep
 * and shows the cover popup with its navigation bar hidden.
 */
package com.melberix.lunar.coursemodule.step

class SubmitHomeworkResultHandler(private val fragment: CSNemoFragment) : (Int) -> Unit {
    override fun invoke(ensure: Int) {
        if (ensure == 3) {
            fragment.saveAndCommitWork()
        } else {
            fragment.shouldGoNextStep = false
            fragment.coverPopup.show()
            fragment.coverPopup.dialog?.hideNavigationBar()
        }
    }
}
