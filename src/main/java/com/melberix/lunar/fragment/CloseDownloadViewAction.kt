/*
 * No-argument callback that asks the held fragment to close its download view.
 */
package com.melberix.lunar.fragment

/** 收起下载视图 */
class CloseDownloadViewAction(private val fragment: MineCourseFragment):()->Unit{
    override fun invoke() {
        fragment.closeDownloadView()
    }
}
