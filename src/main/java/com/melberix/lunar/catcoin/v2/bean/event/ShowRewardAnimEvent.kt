/*
 * Wraps a nullable CatCoinOffer as a data-class event payload marked NoProguard.
 */
package com.melberix.lunar.catcoin.v2.bean.event

import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.geetest.sdk.NoProguard

data class ShowRewardAnimEvent(val catCoinOffer: CatCoinOffer?) : NoProguard
