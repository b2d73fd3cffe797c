/*
 * Decides what follows a Python validation check. A pass goes straight to the update-content
 * check. A failure either opens a popup or goes directly to the block check, depending on the
 * step's passValidate setting.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData

internal class PassValidateHandler(private val fragment: CSPythonFragment) : (Boolean) -> Unit {
    override fun invoke(passValidate: Boolean) {
        if (passValidate) {
            fragment.checkHasUpdateContent()
        } else {
            // Missing step data or detail defaults to "0", so such steps take the popup branch.
            val passLabel = fragment.currentStepData?.pythonDetail?.passValidate ?: "0"
            if (passLabel == "0") {
                val guideWork = fragment.currentStepData?.pythonDetail?.isGuideWork == 1
                // For example, an isGuideWork of 1 gives the label 继续提交, while 0, null or any
                // other value gives 继续学习. The same text is also inserted into the popup message.
                val color = if (guideWork) "继续提交" else "继续学习"
                fragment.showQuitPop(
                    color,
                    true,
                    "如果已实现的话就点击「${color}」",
                    CheckUpdateContentAction(fragment),
                    CheckBlockAction(fragment)
                )
            } else {
                // Any passValidate other than "0" skips the popup and runs the same check as
                // CheckBlockAction.
                fragment.partnerManager?.checkBlock("完成创作步骤")
            }
        }
    }
}
