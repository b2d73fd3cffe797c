package com.melberix.lunar.festival.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 奖品信息
 */
data class PrizeInfo(val errorCode:Int, val errorMsg:String?, val data:List<PrizeInfoItem>):NoProguard
