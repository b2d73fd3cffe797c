/*
 * Coin offer model, whose subTitle is private and not readable by other classes.
 */
package com.melberix.lunar.catcoin.v2.bean

import com.geetest.sdk.NoProguard

data class CatCoinOffer(
    val offerNum: Int? = null,
    val title: String? = null,
    private val subTitle: String? = null
) : NoProguard
