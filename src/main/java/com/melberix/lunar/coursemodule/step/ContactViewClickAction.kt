/*
 * Hides the contact view, then has the study partner manager run its real click check if the
 * manager exists.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.tools.gone

internal class ContactViewClickAction(
    private val fragment: CSKNFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.contactView?.gone()
        fragment.studyPartnerManager?.realClickCheck()
    }
}
