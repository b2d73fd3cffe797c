package com.melberix.zhongcao.http.bean

import androidx.annotation.Keep

/**
 * 分享请求的Req
 */
@Keep
data class ShareReq(var shareLocation:String?=null,var shareWay:Int?=null)
