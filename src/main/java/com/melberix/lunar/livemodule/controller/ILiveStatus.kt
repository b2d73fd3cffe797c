/*
 * Declares a single call that stops network probing.
 */
package com.melberix.lunar.livemodule.controller

/**
 * 状态操作：网络探测
 */
interface ILiveStatus {
    fun stopNetworkProbe()
}
