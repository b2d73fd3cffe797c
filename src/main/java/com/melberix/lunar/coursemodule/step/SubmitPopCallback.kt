/*
 * Receives a Boolean check outcome for a saved work on submit. True checks the commit status
 * directly; false opens a quit pop offering to submit anyway or dismiss.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

class SubmitPopCallback(
        private val fragment: CSKNFragment,
        private val result: SaveResult
) : (Boolean) -> Unit
{
    override fun invoke(success: Boolean)
    {
        if (success) fragment.checkCommitStatus(result.workId)
        else
        {
            // Engineer courses word the title and subtitle as a program rather than a work.
            val title = if (fragment.isSupportEngineerCourse()) "提交程序" else "提交作品"
            val subTitle = if (fragment.isSupportEngineerCourse()) "如果已实现的话点击「提交程序」" else "如果已实现的话点击「提交作品」"
            fragment.showQuitPop(
                    title, true, subTitle,
                    SubmitCommitStatusAction(fragment, result),
                    SubmitDismissAction(fragment)
            )
        }

    }
}
