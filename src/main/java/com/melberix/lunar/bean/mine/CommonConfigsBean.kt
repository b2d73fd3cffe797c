package com.melberix.lunar.bean.mine

/**
 * 个人中心配置接口的返回。
 */
data class CommonConfigsBean(val commonConfigs: List<AutoConfigBean>? = null)
