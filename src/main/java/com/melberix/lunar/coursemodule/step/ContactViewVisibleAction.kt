/*
 * Hides the contact view and shows the study partner manager, skipping the second step when the
 * manager is null.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.tools.gone

internal class ContactViewVisibleAction(
    private val fragment: CSKNFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.contactView?.gone()
        fragment.studyPartnerManager?.visible()
    }
}
