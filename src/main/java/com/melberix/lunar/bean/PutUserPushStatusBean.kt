package com.melberix.lunar.bean

/**
 * 推送开关：1 开、0 关。
 */
data class PutUserPushStatusBean(val status: Int)
