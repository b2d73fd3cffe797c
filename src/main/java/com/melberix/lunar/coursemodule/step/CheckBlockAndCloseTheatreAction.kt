/*
 * Passed as the last action of the quit pop in CommitResultCallback; it runs the CompleteStep
 * block check, then changes the theatre on toolsWebView.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil

class CheckBlockAndCloseTheatreAction(
        private val fragment: CSKNFragment
) : () -> Unit
{
    override fun invoke()
    {
        fragment.studyPartnerManager?.checkBlock(UserAction.CompleteStep)
        PluginMessageUtil.changeTheatre(fragment.toolsWebView)
    }
}
