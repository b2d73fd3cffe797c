/*
 * Wraps a FragmentManager so that each helper runs one transaction and commits it at once with
 * commitNowAllowingStateLoss, adding fragments into containerId and switching their visibility.
 * Four of the five helpers check isAdded or isHidden first, so calling them twice does nothing the
 * second time.
 */
package com.melberix.lunar.coursemodule.preload

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melberix.lunar.coursemodule.utils.containerId

internal class CSFragmentManager(private val fm: FragmentManager) {

    internal fun removeFragment(fragment: Fragment) {
        if (fragment.isAdded) fm.beginTransaction().remove(fragment)
            .commitNowAllowingStateLoss()
    }

    internal fun addFragment(fragment: Fragment) {
        if (!fragment.isAdded) fm.beginTransaction().add(containerId, fragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * Adding and hiding happen in the same transaction, so the fragment is never committed while
     * visible. If it is already added, this only hides it.
     */
    internal fun addThenHideFragment(fragment: Fragment) {
        val transaction = fm.beginTransaction()
        if (!fragment.isAdded) transaction.add(containerId, fragment)
        transaction.hide(fragment).commitNowAllowingStateLoss()
    }

    internal fun hideFragment(fragment: Fragment) {
        if (fragment.isAdded && !fragment.isHidden) {
            fm.beginTransaction().hide(fragment).commitNowAllowingStateLoss()
        }
    }

    internal fun showFragment(fragment: Fragment) {
        if (fragment.isAdded && fragment.isHidden) {
            fm.beginTransaction().show(fragment).commitNowAllowingStateLoss()
        }
    }
}
