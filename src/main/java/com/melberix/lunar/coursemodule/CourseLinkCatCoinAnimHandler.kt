/*
 * Decides how a cat coin offer is shown when a link completes, then makes sure
 * showLinkCompleteDispatchLinkOver is reached on every path, either directly or later through the
 * popup's close listener.
 */
package com.melberix.lunar.coursemodule

import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.event.ShowRewardAnimEvent

import kotlin.Unit

import org.greenrobot.eventbus.EventBus

internal class CourseLinkCatCoinAnimHandler(private val courseLink: CourseLink) : (CatCoinOffer?) -> Unit {

    override fun invoke(it: CatCoinOffer?) {
        when (courseLink.mWasNextLinkUnlock) {
            // Next link not unlocked: store the offer, post it with the reward animation event,
            // then finish the link at once.
            false -> {
                CatCoinHelper.setCompleteCourseCatCoinOffer(it)
                EventBus.getDefault().post(ShowRewardAnimEvent(it))
                courseLink.showLinkCompleteDispatchLinkOver()
            }
            else -> {
                var hasProcessed = false
                it?.offerNum?.run {
                    // A null offer, a null count or a count of 0 or less skips the popup; for
                    // example, offerNum 0 leaves hasProcessed false, so the link is finished
                    // directly below.
                    val coinNum = this.takeIf { it > 0 } ?: return@run
                    EventBus.getDefault().post(ShowRewardAnimEvent(null))

                    courseLink.run {
                        CatCoinHelper.showCatCoinAnimPop(context, it.title, coinNum, CourseLinkCatCoinAnimCloseListener(this@run))
                        hasProcessed = true
                    }
                }

                // When the popup was shown, its close listener makes the finish call, so returning
                // here keeps the link from being finished twice.
                if (hasProcessed) return
                courseLink.showLinkCompleteDispatchLinkOver()
            }
        }
    }
}
