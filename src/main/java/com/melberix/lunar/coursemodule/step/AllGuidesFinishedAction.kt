/*
 * Starts the fragment's long-time-no-touch helper, then configures its tool guide, in that order.
 */
package com.melberix.lunar.coursemodule.step

internal class AllGuidesFinishedAction(
    private val fragment: CSKNFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.initLongTimeNoTouchHelper()
        fragment.configureToolGuide()
    }
}
