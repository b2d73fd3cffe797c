/*
 * Adds a fragment over the container, optionally with slide animations and a back-stack entry
 * under tag, and commits at once.
 */
package com.melberix.lunar.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.melberix.lunarb2c.R

fun FragmentTransaction.addNext(
    fragment: Fragment,
    tag: String? = null,
    addToBackStack: Boolean = true,
    needAnim: Boolean = true,
    containerViewId: Int = R.id.fragment_container_view
) {
    // Custom animations must be set before add to apply to that operation.
    if (needAnim) {
        setCustomAnimations(
            R.anim.common_in_right,
            R.anim.common_exit_left,
            R.anim.common_in_left,
            R.anim.common_exit_right,
        )
    }
    add(containerViewId, fragment, tag)
    if (addToBackStack) {
        addToBackStack(tag)
    }
    this.commit()
}
