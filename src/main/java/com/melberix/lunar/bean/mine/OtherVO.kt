package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard
import kotlinx.serialization.Serializable

/**
 * 个人中心“其他”区域的一组功能入口。
 */
@Serializable
data class OtherVO(var title: String? = null, var items: ArrayList<ItemVO>? = null) : NoProguard
