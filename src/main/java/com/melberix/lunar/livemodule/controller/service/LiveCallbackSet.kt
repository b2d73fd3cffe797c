/*
 * Thread-safe list of callbacks without duplicates; each method locks on the set instance.
 */
package com.melberix.lunar.livemodule.controller.service

/**
 * 用于管理回调接口的集合
 */
class LiveCallbackSet<T> {
    private val mList: MutableList<T> = ArrayList()

    @Synchronized
    fun add(t: T) {
        if (!mList.contains(t)) mList.add(t)
    }

    @Synchronized
    fun remove(t: T) {
        if (mList.contains(t)) mList.remove(t)
    }

    /**
     * Callbacks run while the lock is held, so other threads wait until iteration ends.
     */
    @Synchronized
    fun foreachI(callback: (T) -> Unit) {
        mList.forEach(callback)
    }

    @Synchronized
    fun removeAll() {
        mList.clear()
    }
}
