/*
 * Reports foreground and background changes of the whole app to registered listeners. The first
 * addListener call posts, to the main thread, the attaching of one observer to the process
 * lifecycle; its onStart and onStop then pass true or false to each listener in the set.
 */
package com.melberix.toolssdk.app

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArraySet

/**
 * app 前后台监听：进程的生命周期 onStart 为回到前台、onStop 为退到后台，通知每个监听者
 */
object AppStateMonitor {

    fun interface Listener {
        fun onAppStateChanged(isForeground: Boolean)
    }

    /**
     * A set, so adding the same listener again has no effect; copy-on-write lets the callbacks
     * iterate while listeners are being added.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    private val observer = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = listeners.forEach { it.onAppStateChanged(true) }
        override fun onStop(owner: LifecycleOwner) = listeners.forEach { it.onAppStateChanged(false) }
    }

    @Volatile
    private var observing = false

    /** 同一监听者只加一次；首次添加时才开始观察进程生命周期（须在主线程注册） */
    fun addListener(listener: Listener) {
        listeners.add(listener)
        if (observing) return
        observing = true
        Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(observer) }
    }
}
