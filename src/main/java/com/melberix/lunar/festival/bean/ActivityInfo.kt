package com.melberix.lunar.festival.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 活动信息
 */
data class ActivityInfo(val data:Int, val error_code:String, val error_message:String?):NoProguard
