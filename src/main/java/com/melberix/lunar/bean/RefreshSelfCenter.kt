package com.melberix.lunar.bean

/**
 * 通知个人中心刷新功能入口的事件。
 */
class RefreshSelfCenter
