/*
 * First action of SubmitPopCallback's pop: checks the commit status for the saved workId even
 * though the check failed.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

class SubmitCommitStatusAction(
        private val fragment: CSKNFragment,
        private val result: SaveResult
) : () -> Unit
{
    override fun invoke() = fragment.checkCommitStatus(result.workId)
}
