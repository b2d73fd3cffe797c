/*
 * Supplies the fragment it was built with every time it is invoked.
 */
package com.melberix.lunar.coursemodule.step

import androidx.fragment.app.Fragment

internal class CSKNFragmentFragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }

}
