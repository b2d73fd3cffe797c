/*
 * Presents a cat coin offer when a link completes. If the next link was not unlocked, it stores
 * the offer, posts the reward event and finishes at once. Otherwise a positive offer shows a
 * popup, and finishing waits for that popup to be dismissed.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.event.ShowRewardAnimEvent

import org.greenrobot.eventbus.EventBus

internal class CourseLinkShowLinkCompleteCatCoinAnim(private val link: CourseLink) : Function1<CatCoinOffer?, Unit> {
    override fun invoke(offer: CatCoinOffer?) {
        if (!link.mWasNextLinkUnlock) {
            CatCoinHelper.setCompleteCourseCatCoinOffer(offer)
            EventBus.getDefault().post(ShowRewardAnimEvent(offer))
            showLinkCompleteDispatchLinkOver(link)
        } else {
            // A null offer, a null offerNum or an amount of 0 or less skips the popup and finishes
            // right away.
            if (offer?.offerNum?.toInt()?.takeIf { it > 0 } != null) {
                EventBus.getDefault().post(ShowRewardAnimEvent(null))
                CatCoinHelper.showCatCoinAnimPop(
                    link.context, offer.title, offer.offerNum!!.toInt(), CourseLinkShowCatCoinPopDismiss(
                        link
                    )
                )
            } else {
                showLinkCompleteDispatchLinkOver(link)
            }
        }
    }
}
