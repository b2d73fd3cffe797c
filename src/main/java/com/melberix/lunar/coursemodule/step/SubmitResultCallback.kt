/*
 * Submit counterpart of ContinueLearnCallback. A valid result runs the update-content check;
 * otherwise passValidate chooses between a submit popup and an editor reset plus a block check.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData

internal class SubmitResultCallback(private val fragment: CSPythonFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        if (valid) {
            fragment.checkHasUpdateContent()
        }
        else {
            // Missing data defaults to "0", which selects the popup.
            val passValidate = fragment.currentStepData?.pythonDetail?.passValidate ?: "0"
            if (passValidate == "0") {
                val title = "提交作品"
                fragment.showQuitPop(title, true, "如果已实现的话就点击「$title」", SubmitCheckWorkStateCallback(fragment), SubmitResetCallback(fragment))
            }
            else {
                fragment.resetEditorStatus(SubmitElseResetNoopCallback)
                fragment.partnerManager?.checkBlock("提交作品")
            }
        }
    }
}
