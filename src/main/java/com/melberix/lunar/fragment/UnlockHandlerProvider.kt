/*
 * Each call returns a new Handler bound to the main thread's looper.
 */
package com.melberix.lunar.fragment

import android.os.Handler
import android.os.Looper

/** 提供主线程 Handler */
object UnlockHandlerProvider:()->Handler{
    override fun invoke()= Handler(Looper.getMainLooper())
}
