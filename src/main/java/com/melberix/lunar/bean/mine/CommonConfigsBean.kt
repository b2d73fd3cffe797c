package com.melberix.lunar.bean.mine

/**
 * 个人中心配置接口的返回。code 和 totalStars 由 UserInfoRepository 从星星数据的响应填入。
 */
data class CommonConfigsBean(val commonConfigs: List<AutoConfigBean>? = null) {
    var code: Int = 0
    var totalStars: Int? = null
}
