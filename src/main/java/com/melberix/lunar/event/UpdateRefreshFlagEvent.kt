package com.melberix.lunar.event

/**
 * 设置界面关于界面更新可升级状态的事件
 */
class UpdateRefreshFlagEvent(private val shouldRefresh: Boolean) {
}
