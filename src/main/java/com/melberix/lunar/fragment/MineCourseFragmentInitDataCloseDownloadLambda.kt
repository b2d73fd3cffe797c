/*
 * No-argument callback that asks the captured fragment to close its download view.
 */
package com.melberix.lunar.fragment

private class MineCourseFragmentInitDataCloseDownloadLambda(private val fragment: MineCourseFragment) : () -> Unit {
    override fun invoke() {
        fragment.closeDownloadView()
    }
}
