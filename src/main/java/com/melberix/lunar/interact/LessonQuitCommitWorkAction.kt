/*
 * Function-typed action for resuming the lesson video. It calls onShow on bcmPlayFragment only
 * when that fragment exists and isShowVideo is true.
 */
package com.melberix.lunar.interact

/**
 * 恢复显示课程视频
 */
class LessonQuitCommitWorkAction constructor(private val interactFragment: InteractFragment) : () -> Unit {

    override fun invoke() {
        showVideo()
    }

    private fun showVideo() {
        if (interactFragment.bcmPlayFragment != null && interactFragment.isShowVideo) {
            interactFragment.bcmPlayFragment!!.onShow()
        }
    }
}
