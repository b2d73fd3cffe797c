/*
 * Callbacks for work requests, hand raises and countdown ticks.
 */
package com.melberix.lunar.livemodule.view

interface ILiveIMViewCallback {
    fun onRequireWork(name: String, needWork: Boolean, isNemo: Boolean)
    fun handsUp()

    /**
     * @param time  剩余时间
     * */
    fun onCountDown(time: Long)
}
