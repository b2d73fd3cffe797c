/*
 * Runs as the follow-up once the IM view is shown. If a study partner is configured, it clears
 * showImView and shows the manager; otherwise it shows the IM cat view.
 */
package com.melberix.lunar.coursemodule.step

internal class ContactViewShowImAction(
    private val fragment: CSKNFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.isStudyPartnerConfigured()) {
            fragment.showImView = false
            fragment.studyPartnerManager?.visible()
        } else {
            fragment.showImCatView()
        }
    }
}
