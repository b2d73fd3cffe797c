/*
 * Completes the saved work by its workId with the same commit flag; used as the first action of
 * CommitResultCallback's pop.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

class CompleteWorkAction(
        private val fragment: CSKNFragment,
        private val result: SaveResult,
        private val needCommitWork: Boolean
) : () -> Unit
{
    override fun invoke() = fragment.completeKnWork(result.workId, needCommitWork)
}
