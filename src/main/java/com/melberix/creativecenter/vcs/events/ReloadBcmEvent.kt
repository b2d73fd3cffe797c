/*
 * Holds only a work UID and, not being a data class, compares by identity.
 */
package com.melberix.creativecenter.vcs.events

class ReloadBcmEvent(
    val workUid: String
)
