/*
 * Immutable data class holding the six cat coin request fields, marked NoProguard.
 */
package com.melberix.lunar.catcoin.v2.bean.request

import com.melberix.lunar.bean.NoProguard

data class CatCoinRequest(
    val courseId: Int,
    val linkId: Int,
    val behaviourType: String,
    val accuracy: Int,
    val packageId: Int,
    val termId: Int,
) : NoProguard
