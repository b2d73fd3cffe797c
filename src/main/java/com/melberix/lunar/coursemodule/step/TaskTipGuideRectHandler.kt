/*
 * Runs the task-tip guide over a screen rectangle. The started guider is stored on the fragment,
 * or control moves on to checkGuidesOnNext when the guide should not be shown.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.PythonGuides
import com.melberix.lunar.coursemodule.utils.SimpleCourseGuide

/**
 * Same flow as PermanentTaskGuideRectHandler, but for the task-tip guide; when the guider
 * finishes, the next guide check runs.
 */
internal class TaskTipGuideRectHandler(private val fragment: CSPythonFragment) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        val maskView = fragment.generateMaskView(rect)
        // The mask may be null; the guide is built with it either way.
        val cg: SimpleCourseGuide = PythonGuides.TaskTipGuide(maskView)
        // When shouldShowGuide is false, nothing becomes visible and the next guide check runs at
        // once.
        if (cg.shouldShowGuide()) {
            // Only a non-null mask is made visible.
            if (maskView != null) {
                maskView.visible()
            }
            val guider = CourseGuider(
                fragment.activity,
                fragment.pythonRoot,
                { fragment.checkGuidesOnNext() }
            )
            guider.addGuide(cg)
            guider.startGuide()
            // Stored on the fragment, replacing any earlier guider reference.
            fragment.courseGuider = guider
        } else {
            fragment.checkGuidesOnNext()
        }
        // Set in both branches, right after the guider starts or after the next check has run.
        fragment.guidesChecked = true
    }
}
