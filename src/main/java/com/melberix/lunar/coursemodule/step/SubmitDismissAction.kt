/*
 * Last action of SubmitPopCallback's pop: runs the SubmitHomework block check, then dismisses the
 * top quit menu.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.data.UserAction

class SubmitDismissAction(
        private val fragment: CSKNFragment
) : () -> Unit
{
    override fun invoke()
    {
        fragment.studyPartnerManager?.checkBlock(UserAction.SubmitHomework)
        fragment.topQuitMenu.dismiss()
    }
}
