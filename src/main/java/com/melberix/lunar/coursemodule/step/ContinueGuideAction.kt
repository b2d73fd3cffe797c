/*
 * Continue button of the unfinished-guide dialog: plays the guide background music and reports the
 * dialog close with false and the current guide step.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import android.view.View

import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport

class ContinueGuideAction(
        private val fragment: CSKNFragment,
        private val currentGuideStep: String?
) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        CMToolsHelper.playGuideBgm()

        SensorsCustomReport.skipGuidanceClose(fragment.reportParams, false, currentGuideStep)
    }
}
