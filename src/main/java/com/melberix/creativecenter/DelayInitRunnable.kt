/*
 * When run, asks the fragment to set up its create utilities with a DelayInitDownloadListener.
 * That listener reaches the fragment back through getFragment.
 */
package com.melberix.creativecenter

class DelayInitRunnable : Runnable {
    override fun run() {
        aFragment.initCreateUtils(DelayInitDownloadListener(this))
    }

    fun getFragment(): NewBcmFragment? {
        return aFragment
    }

    private val aFragment: NewBcmFragment

    constructor(aFragment: NewBcmFragment) {
        this.aFragment = aFragment
    }
}
