package com.melberix.lunar.bean.mine

/**
 * 用户信息汇总
 */
data class UserInfoCombine(
    var userId: String? = null,
    var phoneNumber: String? = null,
    var isWxBindStatus: WxBindStatus = WxBindStatus.UNKNOWN,
    var deliveryAddress: DeliveryAddress? = null,
    var accountName: String? = null,
    // 是否有密码
    var has_password: Boolean = false,
    // 账号体系下购买状态。true：已购买，false：未购买
    var isPurchasedStatus: Boolean = false
)
