/*
 * Told when the call card is expanded or collapsed.
 */
package com.melberix.callmodule.listener

/** 通话弹窗展开、收起监听 */
interface OnVCPopupStateListener {
    fun onExpand()
    fun onCollapsed()
}
