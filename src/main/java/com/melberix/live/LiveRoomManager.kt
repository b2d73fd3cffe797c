/*
 * Process-wide mutable holder; notchMargin stays 0 until something assigns it.
 */
package com.melberix.live

/**
 * 直播间(灵动课堂)的全局设置：首页测得的刘海高度，供直播间布局避让
 */
object LiveRoomManager {
    var notchMargin: Int = 0
}
