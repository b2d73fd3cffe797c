package com.melberix.lunar.bean

/**
 * 用于webView通信<ERROR_PAGE> 通知native显示错误页面通信Event
 */
class ShowErrorPageEvent( val show: Boolean): NoProguard
