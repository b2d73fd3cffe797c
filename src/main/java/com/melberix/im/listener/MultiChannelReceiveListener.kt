/*
 * Forwards received and recalled messages to two lambdas under the instance lock, passing each
 * message id on at most once per kind.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMMessage

class MultiChannelReceiveListener(
    private val receiveMessage: (IMMessage) -> Unit,
    private val recallMessage: (IMMessage) -> Unit
) :
    IMReceiveMessageListener {

    /**
     * Ids already forwarded as received; recalls are tracked in their own set.
     */
    private val msgIds = mutableSetOf<String>()

    private val recallIds = mutableSetOf<String>()

    @Synchronized
    override fun onReceiveMessage(message: IMMessage) {
        // add returns false for an id already seen, so duplicates are dropped.
        if (msgIds.add(message.id)) {
            receiveMessage.invoke(message)
        }
    }

    @Synchronized
    override fun onRecallMessage(message: IMMessage) {
        if (recallIds.add(message.id)) {
            recallMessage.invoke(message)
        }
    }

}
