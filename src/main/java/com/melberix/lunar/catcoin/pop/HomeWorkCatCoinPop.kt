/*
 * Shows a coin reward that the user collects with two taps on the click view. The first tap moves
 * status from 1 to 2, fades out the comment and congratulation texts, fades in the coin row, plays
 * the Lottie view and relabels the button. The second tap runs the optional callback and dismisses
 * the popup. A one-second lock through canClick ignores taps in between. Every tap, ignored or
 * not, is reported to the Sensors auto-track helper.
 */
package com.melberix.lunar.catcoin.pop

import android.content.Context
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R.id
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class HomeWorkCatCoinPop(
    context: Context,
    val coinNum: Int,
    val callback: (() -> Unit)?
) : BaseCatCoinPop(context) {

    /**
     * 1 means the coins are waiting to be collected and 2 means they were collected; the click
     * handler acts only on these two values.
     */
    var status = 1 //1は受け取るのを待ちます 2は受け取られました
    /**
     * Tap lock that is false for 1000 ms after each accepted tap, e.g. taps at 0 ms and 600 ms act
     * once, and a tap at 1100 ms acts again.
     */
    var canClick = true

    /**
     * Unlike the other popups, this fade-out has no listener, so fading out closes nothing;
     * dismissal comes only from the second tap.
     */
    val dismissAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 200
            fillAfter = true
        }
    }

    val appearAnimation by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = 200
            fillAfter = true
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_home_work_cat_coin
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<FontTextView>(R.id.coin_num).text = "+$coinNum"
        findViewById<FontTextView>(R.id.click_view).setOnClickListener { view ->
            if (!canClick) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            canClick = false
            handler.postDelayed({
                canClick = true
            }, 1000)

            when (status) {
                1 -> {
                    status = 2
                    // The texts fade out from 350 ms to 550 ms after the tap, and the coin row
                    // fades in from 550 ms, so the two fades do not overlap.
                    findViewById<FontTextView>(R.id.comment).postDelayed(
                        {
                            findViewById<FontTextView>(R.id.comment).startAnimation(
                                dismissAnimation
                            )
                        },
                        350
                    )
                    findViewById<FontTextView>(R.id.congratulation_tv).postDelayed(
                        {
                            findViewById<FontTextView>(R.id.congratulation_tv).startAnimation(
                                dismissAnimation
                            )
                        },
                        350
                    )
                    findViewById<LinearLayout>(R.id.coin_ll).postDelayed({
                        findViewById<LinearLayout>(R.id.coin_ll).startAnimation(
                            appearAnimation
                        )
                    }, 550)
                    findViewById<LottieAnimationView>(R.id.bg_view).playAnimation()
                    findViewById<FontTextView>(R.id.click_view).text = "收下了"
                }
                2 -> {
                    callback?.invoke()
                    dismiss()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
