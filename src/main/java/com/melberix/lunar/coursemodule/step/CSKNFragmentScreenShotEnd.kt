/*
 * Hides loading when the screenshot ends, whatever the flag.
 */
package com.melberix.lunar.coursemodule.step

internal class CSKNFragmentScreenShotEnd(private val fragment: CSKNFragment) : (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        fragment.hideLoading()
    }

}
