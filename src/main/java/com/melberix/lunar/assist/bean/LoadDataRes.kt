package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 插件 initBcmData 的返回：调用是否成功、数据是否就绪
 */
data class LoadDataRes(
    val call_success: Boolean? = null,
    val data_aready: Boolean? = null
) : NoProguard
