/*
 * On click, calls the fragment's commitCppWork with the workId fixed when this action was built.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class CommitCppWorkAction(private val fragment: CSTartFragment, private val workId: Long) : (View)->Unit
{
    override fun invoke(view: View)
    {
        fragment.commitCppWork(workId )
    }

}
