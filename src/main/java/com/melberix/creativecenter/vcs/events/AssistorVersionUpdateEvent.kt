/*
 * Plain holder pairing a work UID with a hasUpdate flag.
 */
package com.melberix.creativecenter.vcs.events

class AssistorVersionUpdateEvent(
    val workUid: String,
    val hasUpdate: Boolean
)
