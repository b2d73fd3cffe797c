package com.dranorel.creativecenter.vcs.events

/**
 * 重新加载bcm事件
 */
class ReloadBcmEvent(val workUid: String)
