/*
 * Body posted by requestCatCoin: course id, event type, reward tier.
 */
package com.melberix.lunar.catcoin.bean

import com.melberix.lunar.bean.NoProguard

data class CatCoinRequestBody(
    val courseId: Long,
    val behaviourType: String,
    val level: String?,
) : NoProguard
