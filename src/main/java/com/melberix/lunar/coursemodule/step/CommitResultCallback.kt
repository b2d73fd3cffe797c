/*
 * Receives the block-validation outcome for a saved work. A pass completes the work; a fail opens
 * a quit pop whose wording depends on the step's passValidate flag.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.toolssdk.model.dsbridge.SaveResult

class CommitResultCallback(
        private val fragment: CSKNFragment,
        private val result: SaveResult,
        private val needCommitWork: Boolean
) : (Boolean) -> Unit
{
    override fun invoke(passed: Boolean)
    {
        if (passed) fragment.completeKnWork(result.workId, needCommitWork)
        else
        {
            // A missing step or detail counts as "0", so the retry wording and retry flag are
            // used.
            val passValidate = fragment.currentStepData?.kittenNDetail?.passValidate ?: "0"
            val shouldRetry = passValidate == "0"
            // The first action still completes the work; the last action runs the block check and
            // the theatre change.
            fragment.showQuitPop(
                    "继续学习",
                    shouldRetry,
                    if (shouldRetry) "如果已实现的话就点击「继续学习」" else "查看探月给你建议吧",
                    CompleteWorkAction(fragment, result, needCommitWork),
                    CheckBlockAndCloseTheatreAction(fragment)
            )
        }
    }
}
