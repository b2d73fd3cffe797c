/*
 * Fans out instant-messaging calls to every registered engine and merges their callbacks. init
 * must run first: it stores the engines and hands each one the same receive and connection
 * listeners, which forward to the app's registered listeners, then syncs server time. Later calls
 * loop over all engines, and sendMessage wraps the caller's listener so that one outcome is
 * reported. destroy clears the engines and listeners so that init can run again.
 */
package com.melberix.im

import android.app.Application
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMLoginListener
import com.melberix.im.listener.IMLogoutListener
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.listener.MultiChannelReceiveListener
import com.melberix.im.listener.OnReceiveMessageListener
import com.melberix.im.model.IMMessage
import com.melberix.im.utils.IMTimeHelper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object IMClient {
    internal val imEngines = mutableSetOf<IMEngine>()
    /**
     * Copy-on-write, so a listener can remove itself during dispatch without a
     * ConcurrentModificationException.
     */
    internal val messageListeners: MutableList<OnReceiveMessageListener> = CopyOnWriteArrayList()
    internal val connectionListeners = mutableListOf<IMConnectionListener>()

    private var initialized = false

    fun init(application: Application, vararg engines: IMEngine) {
        // Repeat calls are ignored, along with their engines, until destroy resets the flag.
        if (initialized) return
        imEngines.addAll(engines)
        val listener = MultiChannelReceiveListener({ message ->
            for (listener in messageListeners) {
                listener.onReceiveMessage(message)
            }
        }, { message ->
            for (listener in messageListeners) {
                listener.onRecallMessage(message)
            }
        })

        val connectionListener = object : IMConnectionListener {
            // Synchronized on this listener object, so callbacks from different engines arrive one
            // at a time.
            @Synchronized
            override fun onConnected(engine: IMEngine) {
                for (listener in connectionListeners) {
                    listener.onConnected(engine)
                }
            }

            // Only report a disconnect once no engine is connected any more
            @Synchronized
            override fun onDisconnected(engine: IMEngine, code: Int) {
                // Example: with two engines, a drop is forwarded only if neither engine reports
                // being connected at that moment.
                if (!imEngines.any {
                        it.isConnected()
                    }) {
                    for (listener in connectionListeners) {
                        listener.onDisconnected(engine, code)
                    }
                }
            }

        }
        for (engine in imEngines) {
            engine.init(application, listener, connectionListener)
        }

        IMTimeHelper.syncServerTime()

        initialized = true
    }

    fun login(account: String?, token: String?, listener: IMLoginListener? = null) {
        // Throws instead of queuing; a null account or token reaches the engines as an empty
        // string.
        if (!initialized) throw RuntimeException("im sdk not initialized")
        for (engine in imEngines) {
            engine.login(account ?: "", token ?: "", listener)
        }
    }

    fun isInitialized() = initialized

    /**
     * True if at least one engine reports being logged in.
     */
    fun isLogin(): Boolean {
        var login = false
        for (engine in imEngines) {
            if (engine.isLogin()) {
                login = true
            }
        }
        return login
    }

    fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener) {
        for (engine in imEngines) {
            engine.subscribePresences(users, listener)
        }
    }

    fun logout(force: Boolean = false, listener: IMLogoutListener? = null) {
        for (engine in imEngines) {
            engine.logout(listener)
        }
    }

    fun sendMessage(message: IMMessage, listener: IMSendMessageListener? = null) {
        // A new wrapper is made for each call, so its counters track only this message across
        // engines.
        val listener = createWrapperSendListener(listener)
        for (engine in imEngines) {
            engine.sendMessage(message, listener)
        }
    }

    // Reports success on the first engine that succeeds, failure only after every engine failed
    private fun createWrapperSendListener(listener: IMSendMessageListener?): IMSendMessageListener {
        val successCount = AtomicInteger(0)
        val failCount = AtomicInteger(0)
        return object : IMSendMessageListener {
            override fun onSendMessageSuccess(message: IMMessage) {
                // Example: when two engines both succeed, the caller gets one success and the
                // second is dropped.
                if (successCount.incrementAndGet() == 1) {
                    listener?.onSendMessageSuccess(message)
                }
            }

            override fun onSendMessageFailed(message: IMMessage, code: Int, msg: String) {
                // Compared with the engine count at callback time; with one success and one
                // failure out of two engines, only the success is reported.
                if (failCount.incrementAndGet() == imEngines.size) {
                    listener?.onSendMessageFailed(message, code, msg)
                }
            }

        }
    }

    fun addOnReceiveMessageListener(listener: OnReceiveMessageListener) {
        messageListeners.add(listener)
    }

    fun removeOnReceiveMessageListener(listener: OnReceiveMessageListener) {
        messageListeners.remove(listener)
    }

    fun addConnectionListener(listener: IMConnectionListener) {
        connectionListeners.add(listener)
    }

    fun removeConnectionListener(listener: IMConnectionListener) {
        connectionListeners.remove(listener)
    }

    fun destroy() {
        // Logs out before destroying; afterwards later calls loop over an empty set, and login
        // throws until init runs again.
        logout()
        for (engine in imEngines) {
            engine.destroy()
        }
        imEngines.clear()
        messageListeners.clear()
        connectionListeners.clear()
        initialized = false
    }

    /**
     * False when no engines are registered.
     */
    fun isConnected() = imEngines.any {
        it.isConnected()
    }

}
