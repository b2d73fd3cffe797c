/*
 * View click handler that calls close() on the given GuideToRight's listener, doing nothing when
 * that listener is null.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.coursemodule.view.GuideToRight

internal class GuideStageClickHandler(private val guideToRight: GuideToRight) : (View) -> Unit {
    override fun invoke(view: View) {
        guideToRight.listener?.close()
    }
}
