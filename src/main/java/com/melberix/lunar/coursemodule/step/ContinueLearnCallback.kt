/*
 * Routes a step validation result: a pass moves on to the update-content check. A failure shows a
 * continue popup or checks the block directly, depending on passValidate.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData

internal class ContinueLearnCallback(private val fragment: CSPythonFragment) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        if (valid) {
            //校验通过，继续学习
            fragment.checkHasUpdateContent()
        }
        else {
            // A missing step, detail or value counts as "0", so the popup is the default.
            val passValidate = fragment.currentStepData?.pythonDetail?.passValidate ?: "0"
            if (passValidate == "0") {
                val title = "继续学习"
                fragment.showQuitPop(title, true, "如果已实现的话就点击「$title」", UpdateContentCheckCallback(fragment), CompleteStepBlockCallback(fragment))
            }
            else {
                fragment.partnerManager?.checkBlock("完成创作步骤")
            }
        }
    }
}
