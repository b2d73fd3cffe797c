/*
 * Given the task area's rectangle, builds a mask over it and either runs the task-tip guide or
 * goes straight to the next guide check. In both cases it then marks the guides as checked.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.view.View
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.utils.CourseGuider
import com.melberix.lunar.coursemodule.utils.PythonGuides
import com.melberix.lunar.coursemodule.utils.SimpleCourseGuide

internal class CheckGuidesRectCallback(private val fragment: CSPythonFragment) : (Rect) -> Unit {
    override fun invoke(taskRect: Rect) {
        val maskView: View? = fragment.generateMaskView(taskRect)
        val taskTipGuide: SimpleCourseGuide = PythonGuides.TaskTipGuide(maskView)
        if (taskTipGuide.shouldShowGuide()) {
            maskView?.visible()
            // The guider's finish lambda also calls checkGuidesOnNext, so both branches reach the
            // same next check.
            val courseGuider = CourseGuider(fragment.activity, fragment.pythonRoot, { fragment.checkGuidesOnNext() })
            courseGuider.addGuide(taskTipGuide)
            courseGuider.startGuide()
        } else {
            fragment.checkGuidesOnNext()
        }
        // This is set as soon as the guide starts or is skipped, not when the guide finishes.
        fragment.guidesChecked = true
    }
}
