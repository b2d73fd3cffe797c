/*
 * Hides the fragment's loading once the screenshot has ended, whatever flag arrives.
 */
package com.melberix.lunar.coursemodule.step

/** 结束截屏回调 */
internal class ScreenShotEndCallback(private val fragment: CSKidsFragment) : (Boolean) -> Unit {
    override fun invoke(inEnd: Boolean) {
        fragment.hideLoading()
    }
}
