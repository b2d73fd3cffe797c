/*
 * One IM channel as IMClient sees it. init hands over the listeners for incoming messages and
 * connection changes. login, logout, sendMessage and subscribePresences report back through the
 * listener given with each call, which login and logout accept as null, and destroy ends the
 * channel.
 */
package com.melberix.im.engine

import android.app.Application
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMLoginListener
import com.melberix.im.listener.IMLogoutListener
import com.melberix.im.listener.IMPresenceListener
import com.melberix.im.listener.IMReceiveMessageListener
import com.melberix.im.listener.IMSendMessageListener
import com.melberix.im.model.IMMessage

/**
 * 一种 IM 通道。IMClient 同时驱动所有注册的引擎，收到的消息经各引擎汇总后去重。
 */
interface IMEngine {
    fun init(application: Application, receiveListener: IMReceiveMessageListener, connectionListener: IMConnectionListener)

    fun login(account: String, token: String, listener: IMLoginListener?)

    fun isLogin(): Boolean

    fun isConnected(): Boolean

    fun subscribePresences(users: ArrayList<String>, listener: IMPresenceListener)

    fun logout(listener: IMLogoutListener?)

    fun sendMessage(message: IMMessage, listener: IMSendMessageListener)

    fun destroy()
}
