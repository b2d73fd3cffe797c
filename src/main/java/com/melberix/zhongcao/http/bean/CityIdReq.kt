package com.melberix.zhongcao.http.bean

import androidx.annotation.Keep

/**
 * 获取城市ID
 */
@Keep
data class CityIdReq(var cityName:String?=null)
