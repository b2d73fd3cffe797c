/*
 * Reports a sent message's outcome, passing the message back on failure.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMMessage

interface IMSendMessageListener {

    fun onSendMessageSuccess(message: IMMessage)

    fun onSendMessageFailed(message: IMMessage,code:Int,reason:String)
}
