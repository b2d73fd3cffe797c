/*
 * Routes back presses, including gesture back, to an overridable onBackPressed through the
 * activity's OnBackPressedDispatcher.
 */
package com.melberix.lunar.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher

abstract class InterceptBackBaseFragment2 : BaseFragment2() {

    //增加对返回键的监听 手势返回监听
    private val dispatcher: OnBackPressedDispatcher? by lazy { activity?.onBackPressedDispatcher }
    private var callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner, so the callback is active only while the fragment
        // is started.
        dispatcher?.addCallback(this, callback)
    }

    open fun onBackPressed() {
        // Disabling the callback before dispatching again passes the press to the next handler
        // instead of back into this one.
        callback.isEnabled = false
        dispatcher?.onBackPressed()
    }
}
