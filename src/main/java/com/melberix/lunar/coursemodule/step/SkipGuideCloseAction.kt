/*
 * Skip button of the unfinished-guide dialog: closes the tool guide, runs realComplete, then
 * reports the close with true and the current guide step.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import android.view.View

import com.melberix.lunar.util.sensors.SensorsCustomReport

class SkipGuideCloseAction(
        private val fragment: CSKNFragment,
        private val currentGuideStep: String?
) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        fragment.closeToolGuide()
        fragment.realComplete() // 走完成逻辑

        SensorsCustomReport.skipGuidanceClose(fragment.reportParams, true, currentGuideStep)
    }
}
