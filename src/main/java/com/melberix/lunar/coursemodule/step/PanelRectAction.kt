/*
 * Forwards the plugin's panel rect to the study partner manager. It then aligns the IM cat and
 * helper views to the rect's right edge.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R

internal class PanelRectAction(
    private val fragment: CSKNFragment,
) : (Rect) -> Unit {
    override fun invoke(it: Rect) {
        fragment.studyPartnerManager?.onReceivePanelRect(it)
        // requireView throws when the fragment has no view. If the IM view is already in knRoot,
        // the partner is hidden.
        if (fragment.hasShowImView(fragment.requireView().findViewById<ConstraintLayout>(R.id.knRoot))) {
            fragment.studyPartnerManager?.gone()
        }
        fragment.updateImCatLeftMargin(it.right)
        fragment.updateHelperView(it.right)
    }
}
