/*
 * Handles a press of the Complete button by running an action fixed at construction, whatever flag
 * arrives. The Kids form sets shouldGoNext, which BcmSubmitConfirmCallback reads, so a later
 * submit confirmation also advances the step. Guided exercise work opens the cover or submit view,
 * and other steps unlock and move on at once. The C++ form finishes the saved work.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import okhttp3.internal.toLongOrDefault

/** 点击"完成" */
internal class ClickCompleteCallback private constructor(private val action: () -> Unit) : (Boolean) -> Unit {
    constructor(fragment: CSKidsFragment) : this({
        fragment.shouldGoNext = true
        // Only an isGuideWork of exactly 1 counts as exercise work; null or any other value takes
        // the direct path.
        val isExerciseWork = fragment.currentStepData?.kidsDetail?.isGuideWork == 1
        if (isExerciseWork) {
            // 如果是练习题，检查作品提交状态
            val kidsWorkDetailState = fragment.parser?.dynamicLink?.workDetail?.workState
            // Example: a workDetail in a committed state shows the cover, while a null workDetail
            // or one in NOT_COMMIT shows submit.
            if (fragment.parser?.dynamicLink?.workDetail != null && kidsWorkDetailState != "NOT_COMMIT") {
                fragment.csController.showCover()
            } else {
                fragment.csController.showSubmit()
            }
        } else {
            // 如果不是练习题，直接进入下一步
            fragment.reportStepUnlock(fragment)
            fragment.next()
        }
    })

    // Runs whether or not success is true. A missing or non-numeric work_id becomes 0.
    constructor(fragment: CSTartFragment, result: SaveWorkResult, needCommitWork: Boolean) : this({
        fragment.completeCppWork(result.work_id?.toLongOrDefault(0L) ?: 0L, needCommitWork)
    })

    override fun invoke(isPositiveBtn: Boolean) {
        action()
    }
}
