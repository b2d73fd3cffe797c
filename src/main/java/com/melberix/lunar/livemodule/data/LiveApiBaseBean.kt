package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

/**
 * 直播接口的返回体
 */
class LiveApiBaseBean<T>(
    val code: Int? = null,
    val success: Boolean? = null,
    val msg: String? = null,
    val data: T? = null
) : Serializable, NoProguard
