/*
 * Retry button of the failed-save dialog; it runs clickComplete on the fragment again.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class RetryCompleteClickAction(
        private val fragment: CSKNFragment
) : (View) -> Unit
{
    override fun invoke(view: View) = fragment.clickComplete()
}
