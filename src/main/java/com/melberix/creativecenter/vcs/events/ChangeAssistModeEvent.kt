/*
 * Plain holder pairing a work UID with an isOpen flag.
 */
package com.melberix.creativecenter.vcs.events

class ChangeAssistModeEvent(
    val workUid: String,
    val isOpen: Boolean
)
