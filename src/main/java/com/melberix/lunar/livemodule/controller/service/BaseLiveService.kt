/*
 * Base for live services: it keeps a per-instance set of view callbacks of type T, lets subclasses
 * override the foreground and background hooks, and clears the callbacks on release.
 */
package com.melberix.lunar.livemodule.controller.service

import com.melberix.lunar.livemodule.controller.LiveProxy

abstract class BaseLiveService<T : Any>(
        protected val liveProxy: LiveProxy?
) : ILiveService {
    protected val mCallbackSet: LiveCallbackSet<T> by LiveCallbackSetDelegate()

    override fun onFront2Back() {}

    override fun onBack2Front() {}

    /**
     * 释放资源
     */
    override fun release() {
        mCallbackSet.removeAll()

    }

    /**
     * 注册回调接口
     */
    fun addCallback(callback: T) = mCallbackSet.add(callback)

    /**
     * 移除回调接口
     */
    fun removeCallback(callback: T) = mCallbackSet.remove(callback)
}
