package com.dranorel.creativecenter.vcs.events

/**
 * @PackAge: com.dranorel.creativecenter.vcs.events
 */
class ChangeAssistModeEvent(val workUid: String, val isOpen:Boolean)
