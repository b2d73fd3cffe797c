/*
 * Handles the save result when a step is completed. A non-null result goes on to CompleteStep
 * block validation, which CommitResultCallback answers. A null result means the save failed, so a
 * dialog offers the next step or a retry.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.toolssdk.model.dsbridge.SaveResult

class CompleteSaveResultCallback(
        private val fragment: CSKNFragment,
        private val needCommitWork: Boolean
) : (SaveResult?) -> Unit
{
    override fun invoke(result: SaveResult?)
    {
        if (result != null)
        {
            fragment.validateBlocks(
                    UserAction.CompleteStep,
                    CommitResultCallback(fragment, result, needCommitWork)
            )
        }
        else
        {
            // needCommitWork selects submit or save wording for both the message and the retry
            // button.
            val msg = if (needCommitWork) "作品提交失败，重新提交吗？" else "作品保存失败，重新保存吗？"
            val confirmButtonText = if (needCommitWork) "重新提交" else "重新保存"
            fragment.csController.showCommonDialog(
                    null,
                    msg,
                    "继续学习",
                    NextStepClickAction(fragment),
                    confirmButtonText,
                    RetryCompleteClickAction(fragment)
            )
        }

    }

}
