/*
 * When called, resumes the play fragment, only if it exists and isShowVideo is true.
 */
package com.melberix.lunar.interact

class ResetLessonShowVideo(val fragment : InteractFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.bcmPlayFragment != null && fragment.isShowVideo) {
            fragment.bcmPlayFragment!!.onShow()
        }
    }
}
