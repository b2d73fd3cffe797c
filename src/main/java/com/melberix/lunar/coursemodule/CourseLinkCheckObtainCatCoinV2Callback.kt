/*
 * Handles a cat coin offer result: it stores the offer in CatCoinHelper, then posts a reward
 * animation event through EventBus, then passes the offer on to an optional callback.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.event.ShowRewardAnimEvent

import org.greenrobot.eventbus.EventBus

internal class CourseLinkCheckObtainCatCoinV2Callback(
    private val callback: ((CatCoinOffer?) -> Unit)?
) : Function1<CatCoinOffer?, Unit> {
    override fun invoke(offer: CatCoinOffer?) {
        CatCoinHelper.setCompleteCourseCatCoinOffer(offer)
        EventBus.getDefault().post(ShowRewardAnimEvent(offer))
        // Runs last, after storing and posting, and is skipped when no callback was supplied.
        callback?.invoke(offer)
    }
}
