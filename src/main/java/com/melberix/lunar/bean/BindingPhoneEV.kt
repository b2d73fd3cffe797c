package com.melberix.lunar.bean

/**
 * 手机绑定事件
 */
data class BindingPhoneEV(var phone: String) : NoProguard
