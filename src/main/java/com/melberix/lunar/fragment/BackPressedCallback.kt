/*
 * Routes each back press to robotFragment.handleQuite; the callback is created enabled, so it
 * intercepts back as soon as it is registered.
 */
package com.melberix.lunar.fragment

import androidx.activity.OnBackPressedCallback

class BackPressedCallback(
    private val robotFragment: RobotFragment
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        robotFragment.handleQuite()
    }
}
