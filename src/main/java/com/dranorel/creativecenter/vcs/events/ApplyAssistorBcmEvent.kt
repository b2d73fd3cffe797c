package com.dranorel.creativecenter.vcs.events

/**
 * @PackAge: com.dranorel.creativecenter.vcs.events
 */
class ApplyAssistorBcmEvent(val workUid: String, val assistorId:String)
