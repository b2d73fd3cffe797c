package com.melberix.lunar.festival.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 事件通知body
 */
data class EventBody(val eventType: Int, val user_id: Long? = 0):NoProguard
