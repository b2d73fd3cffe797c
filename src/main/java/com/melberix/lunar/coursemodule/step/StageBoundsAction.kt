/*
 * Passes the plugin's stage bounds to the study partner manager, if one exists.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect

internal class StageBoundsAction(
    private val fragment: CSKNFragment,
) : (Rect) -> Unit {
    override fun invoke(it: Rect) {
        fragment.studyPartnerManager?.onReceiveStageBounds(it)
    }
}
