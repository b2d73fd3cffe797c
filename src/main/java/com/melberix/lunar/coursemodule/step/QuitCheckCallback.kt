/*
 * Picks what follows a quit check. True shows the blank-work popup. Otherwise, with an assist
 * manager, quitOrSubmitCheck offers completing the step or viewing suggestions; without one the
 * step completes at once.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData

internal class QuitCheckCallback(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(quit: Boolean) {
        if (quit) {
            fragment.blankWorkPopup.show()
        } else {
            if (fragment.createAssistManager != null) {
                // A passValidate of "0", or none, gives a true flag and the continue-learning
                // hint; any other value gives false and the suggestion hint.
                fragment.createAssistManager?.quitOrSubmitCheck(
                    "继续学习",
                    (fragment.currentStepData
                        ?.nemoDetail?.passValidate ?: "0") == "0",
                    fragment.isSupportEngineerCourse(),
                    "完成创作步骤",
                    if ((fragment.currentStepData?.nemoDetail?.passValidate ?: "0") == "0") {
                        "如果已实现的话就点击「继续学习」"
                    } else {
                        "看看编程猫给你修改建议吧"
                    },
                    {
                        fragment.completeCodingStep()
                    },
                    {
                        fragment.changeToBlock()
                    })
            } else {
                fragment.completeCodingStep()
            }
        }
    }
}
