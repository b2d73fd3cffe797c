/*
 * Click handler that delegates quitting to the fragment's clickQuite.
 */
package com.melberix.lunar.coursemodule.step

import android.view.View

class QuitClickAction(
        private val fragment: CSKNFragment
) : (View) -> Unit
{
    override fun invoke(view: View) = fragment.clickQuite()
}
