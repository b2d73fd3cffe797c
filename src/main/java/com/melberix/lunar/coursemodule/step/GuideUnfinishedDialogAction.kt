/*
 * Opens a dialog when the creation guide is not finished yet. Its first button skips the guide and
 * completes, and its second continues the guide.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.util.sensors.SensorsCustomReport

class GuideUnfinishedDialogAction(
        private val fragment: CSKNFragment
) : (String?) -> Unit
{
    override fun invoke(currentGuideStep: String?)
    {
        fragment.csController.showCommonDialog(
                null,
                "创作指引还未完成哦，建议点击“继续学习”完成指引后再点击完成吧。",
                "跳过指引",
                SkipGuideCloseAction(fragment, currentGuideStep),
                "继续学习",
                ContinueGuideAction(fragment, currentGuideStep)
        )

        // Exposure is reported right after the dialog is requested, using the same guide step the
        // buttons later report on close.
        SensorsCustomReport.skipGuidanceExposure(fragment.reportParams, currentGuideStep)
    }
}
