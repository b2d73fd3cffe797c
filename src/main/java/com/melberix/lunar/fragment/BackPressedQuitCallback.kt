/*
 * The callback is enabled from construction, so back presses go to the fragment's handleQuite.
 */
package com.melberix.lunar.fragment

import androidx.activity.OnBackPressedCallback

class BackPressedQuitCallback(val fragment: RobotFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        fragment.handleQuite()
    }
}
