package com.melberix.lunar.bean

/**
 * 用户的 B2C 注册状态：code 为 1 表示未注册，其余视为已注册（2 时不再请求）。
 */
data class B2CUserState(val code: Int = 0)
