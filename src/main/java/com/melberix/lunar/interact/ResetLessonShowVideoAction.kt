/*
 * Function-typed action that resumes the lesson video. It does nothing unless bcmPlayFragment
 * exists and isShowVideo is true.
 */
package com.melberix.lunar.interact

/**
 * @desc 恢复播放课程视频
 */
class ResetLessonShowVideoAction constructor(private val interactFragment: InteractFragment) : () -> Unit {

    override fun invoke() {
        showVideo()
    }

    private fun showVideo() {
        if (interactFragment.bcmPlayFragment != null && interactFragment.isShowVideo) {
            interactFragment.bcmPlayFragment!!.onShow()
        }
    }
}
