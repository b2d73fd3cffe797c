/*
 * Base IM callbacks whose methods only log, so subclasses override just what they need; the
 * default onRequireScreenshots never calls its callback.
 */
package com.melberix.lunar.livemodule.view

import com.melberix.lunar.livemodule.config.log

open class LiveIMViewCallbackAdapter : ILiveIMViewCallback {
    override fun onRequireWork(name: String, needWork: Boolean, isNemo: Boolean) {
        log("LiveIMViewCallbackAdapter->call require nemo work")
    }

    open fun onRequireScreenshots(callback: (String) -> Unit) {
        log("LiveIMViewCallbackAdapter->onRequireScreenshots")
    }

    override fun handsUp() {
        log("LiveIMViewCallbackAdapter->call hands up")
    }

    override fun onCountDown(time: Long) {
        log("onCountDown->time:$time")
    }
}
