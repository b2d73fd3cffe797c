package com.melberix.lunar.event

/**
 * 用户信息更新
 */
class UserInfoUpdateEvent(val deliveryAddressChanged: Boolean)
