/*
 * Handles a view callback and ignores the passed view. A null or empty pythonRule shows the cat
 * view; otherwise the partner manager is made visible. In both cases showImView is cleared and
 * cvImView is cast to CvIMView and destroyed.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import android.view.View

import cn.melberix.cv.imview.ui.CvIMView

internal class SetImViewVisibilityAction(
    private val fragment: CSPythonFragment,
    private val cvImView: View
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (fragment.currentStepData?.pythonDetail?.pythonRule.isNullOrEmpty()) {
            fragment.showImCatView()
        } else {
            fragment.partnerManager?.visible()
        }
        fragment.showImView = false
        (cvImView as CvIMView).onDestroy()
    }
}
