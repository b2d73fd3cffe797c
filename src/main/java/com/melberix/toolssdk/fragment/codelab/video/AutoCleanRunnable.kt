/*
 * Hides the fragment's on-screen controls when the shared handler runs it.
 */
package com.melberix.toolssdk.fragment.codelab.video

class AutoCleanRunnable(private val fragment: CTVideoPlayerFragment) : Runnable {
    override fun run() {
        fragment.displayScreenView(false)
    }
}
