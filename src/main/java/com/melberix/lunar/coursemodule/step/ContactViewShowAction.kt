/*
 * Hides the contact view and sets showImView to true. It then asks the fragment to show the IM
 * view in its knRoot layout, with ContactViewShowImAction as the follow-up step.
 */
package com.melberix.lunar.coursemodule.step

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.gone

internal class ContactViewShowAction(
    private val fragment: CSKNFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.contactView?.gone()
        fragment.showImView = true
        fragment.showImView(
            fragment.view?.findViewById<ConstraintLayout>(R.id.knRoot),
            ContactViewShowImAction(
                fragment,
            ),
        )
    }
}
