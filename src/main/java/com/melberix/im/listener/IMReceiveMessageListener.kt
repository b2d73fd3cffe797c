/*
 * Callbacks for incoming messages and for messages recalled after delivery.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMMessage

interface IMReceiveMessageListener {

    fun onReceiveMessage(message: IMMessage)

    fun onRecallMessage(message: IMMessage)

}
