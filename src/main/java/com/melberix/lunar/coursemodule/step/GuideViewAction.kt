/*
 * Asks the fragment's assist manager to show its guide view; no-op if that manager is null.
 */
package com.melberix.lunar.coursemodule.step

class GuideViewAction(private val fragment: CSNemoFragment) : () -> Unit {
    override fun invoke() {
        fragment.createAssistManager?.showGuideView()
    }
}
