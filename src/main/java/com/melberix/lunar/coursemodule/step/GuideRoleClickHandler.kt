/*
 * View click handler that calls close() on the GuideToLeft listener, reading it through the shared
 * Ref holder at click time rather than at construction.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View
import com.melberix.lunar.coursemodule.view.GuideToLeft
import kotlin.jvm.internal.Ref

internal class GuideRoleClickHandler(
    private val guideToLeft: Ref.ObjectRef<GuideToLeft>
) : (View) -> Unit {
    override fun invoke(view: View) {
        guideToLeft.element.listener?.close()
    }
}
