/*
 * Receives batches of updated presences, or a failure for one publisher.
 */
package com.melberix.im.listener

import com.melberix.im.model.IMPresence

interface IMPresenceListener {

    fun onPresenceUpdated(presences: List<IMPresence>)

    fun onPresenceFailed(publisherId: String, reason: String)

}
