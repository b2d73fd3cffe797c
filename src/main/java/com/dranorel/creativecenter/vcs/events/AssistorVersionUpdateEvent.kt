package com.dranorel.creativecenter.vcs.events

/**
 * @PackAge: com.dranorel.creativecenter.vcs.events
 * @Description: 协作者查看版本更新事件
 */
class AssistorVersionUpdateEvent(val workUid: String, val hasUpdate:Boolean)
