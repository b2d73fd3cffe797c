/*
 * A no-argument function object that, when invoked, has the fragment load C++ tools for the
 * activity.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.fragment.TartFragment

class CppRetryCallback(
    private val tartFragment: TartFragment,
    private val activity: CppActivity
) : () -> Unit {
    override fun invoke() {
        tartFragment.loadCppTools(activity)
    }
}
