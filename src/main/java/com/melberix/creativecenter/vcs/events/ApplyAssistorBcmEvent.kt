/*
 * Plain holder pairing a work UID with an assistor ID string.
 */
package com.melberix.creativecenter.vcs.events

class ApplyAssistorBcmEvent(
    val workUid: String,
    val assistorId: String
)
