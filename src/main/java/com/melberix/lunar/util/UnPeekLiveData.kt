/*
 * Counts every setValue in version. Each wrapper records the version at registration and forwards
 * a value only once the count has moved past it. observeForever wrappers are kept per original
 * observer, so removeObserver can find and remove them.
 */
package com.melberix.lunar.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 不倒灌的 LiveData：观察者只收到注册之后设置的值，注册时不会收到旧值
 */
class UnPeekLiveData<T> : MutableLiveData<T>() {
    private var version = 0
    private val foreverWrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val start = version
        // After two sets, version is 2; the stored value replayed on start is dropped because 2 >
        // 2 fails, while the next set (version 3) passes.
        super.observe(owner) { if (version > start) observer.onChanged(it) }
    }

    override fun observeForever(observer: Observer<in T>) {
        val start = version
        if (foreverWrappers.containsKey(observer)) return
        val wrapper = Observer<T> { if (version > start) observer.onChanged(it) }
        foreverWrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        foreverWrappers.remove(observer)?.let { super.removeObserver(it) } ?: super.removeObserver(observer)
    }
}
