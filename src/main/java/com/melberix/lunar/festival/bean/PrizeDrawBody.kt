package com.melberix.lunar.festival.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 奖品抽取记录body
 */
data class PrizeDrawBody(val prizeRecordId: Long, val user_id: Long? = 0):NoProguard
