/*
 * One prize entry; type picks the statistics label and detailType travels with it.
 */
package com.melberix.lunar.festival.bean

import com.melberix.lunar.bean.NoProguard

data class PrizeInfoItem(val prizeId:Int?, val prizeRecordId:Long?, val name:String, val detail:String,val acquireMode:String?, val type:Int, val createdAt:Int?, val detailType:Int):NoProguard
