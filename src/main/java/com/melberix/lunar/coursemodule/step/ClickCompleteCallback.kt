package com.melberix.lunar.coursemodule.step

/** 点击"完成" */
internal class ClickCompleteCallback(private val fragment: CSKidsFragment) : (Boolean) -> Unit {
    override fun invoke(isPositiveBtn: Boolean) {
        // Set so that BcmSubmitConfirmCallback advances to the next step after the submit
        // confirmation.
        fragment.shouldGoNext = true
        val isExerciseWork = fragment.currentStepData?.kidsDetail?.isGuideWork == 1

        if (isExerciseWork) {
            // 如果是练习题，检查作品提交状态
            if (fragment.parser?.dynamicLink?.workDetail != null) {
                val kidsWorkDetailState =
                    fragment.parser?.dynamicLink?.workDetail?.workState
                // Any state other than NOT_COMMIT, including null, counts as already submitted and
                // shows the cover.
                if (kidsWorkDetailState != "NOT_COMMIT") {
                    fragment.csController.showCover()
                    return
                }
            }
            fragment.csController.showSubmit()
        } else {
            // 如果不是练习题，直接进入下一步
            fragment.reportStepUnlock(fragment)
            fragment.next()
        }
    }
}
