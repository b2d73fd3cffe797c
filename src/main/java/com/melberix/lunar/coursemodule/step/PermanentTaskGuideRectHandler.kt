/*
 * Runs the permanent-task guide over a screen rectangle. A mask view is generated for the rect and
 * wrapped in a guide. If the guide should be shown, it starts in a new CourseGuider; if not,
 * control goes straight to checkGuidesOnNext. In both cases the fragment's guidesChecked flag ends
 * up true.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.PythonGuides
import com.melberix.lunar.coursemodule.utils.SimpleCourseGuide

internal class PermanentTaskGuideRectHandler(private val fragment: CSPythonFragment) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        val maskView = fragment.generateMaskView(rect)
        val cg: SimpleCourseGuide = PythonGuides.PermanentTaskGuide(maskView)
        if (cg.shouldShowGuide()) {
            // generateMaskView may return null, so visibility is set only when a mask exists; the
            // guide still receives the possibly null mask.
            if (maskView != null) {
                maskView.visible()
            }
            // The lambda given to the guider calls checkGuidesOnNext, so the guide chain continues
            // from the guider rather than from this handler.
            val guider = CourseGuider(
                fragment.activity,
                fragment.pythonRoot,
                { fragment.checkGuidesOnNext() }
            )
            guider.addGuide(cg)
            guider.startGuide()
            // Stored on the fragment, replacing any earlier reference there.
            fragment.courseGuider = guider
        } else {
            fragment.checkGuidesOnNext()
        }
        // Set after both branches, including after startGuide returns.
        fragment.guidesChecked = true
    }
}
