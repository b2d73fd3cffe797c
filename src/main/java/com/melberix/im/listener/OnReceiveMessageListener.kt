/*
 * Second callback contract for received and recalled messages, same shape.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMMessage

interface OnReceiveMessageListener {

    fun onReceiveMessage(message: IMMessage)

    fun onRecallMessage(message: IMMessage)
}
