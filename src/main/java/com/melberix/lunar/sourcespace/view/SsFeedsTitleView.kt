/*
 * Header with a "world" tab and a "mine" tab, plus a red-dot counter on the mine tab. The selected
 * tab and the pending dot live in the companion object, so every instance shares them.
 * updateViewData reapplies them to a freshly bound view. setTitleStatus restyles the tabs, and
 * choosing the mine tab clears the dot. updateRedDot shows or hides the counter and moves the mine
 * label's right constraint to fit.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.sourcespace.bean.BaseCellItem
import com.melberix.lunar.sourcespace.bean.FeedRedDot
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import kotlinx.android.synthetic.main.ss_dynamic_title.view.*

class SsFeedsTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var view: View

    companion object {
        /**
         * 1 is the world tab and 2 is the mine tab. Being shared, the last choice carries over to
         * any new or rebound instance.
         */
        var mStatus = 1
        var mFeedRedDot: FeedRedDot? = null
    }

    init {
        view = inflate(context, R.layout.ss_dynamic_title, this)
    }

    fun updateViewData(item: BaseCellItem?){
        // The state comes from the companion fields, not from item.
        setTitleStatus(mStatus)
        updateRedDot(mFeedRedDot)
    }
    fun setTitleStatus(status: Int) {
        mStatus = status
        // Any value other than 1 or 2 is stored but changes no styling.
        when (status) {
            1 -> {
                channel_world.background = drawable(R.drawable._bg_f0ecfc_corner_100)
                channel_world.setTextColor(color(R.color._7245FF))
                channel_mine.background = drawable(R.drawable._bg_f0f0f0_corner_100)
                channel_mine_tx.setTextColor(color(R.color._4b4b4b))
            }

            2 -> {
                channel_world.background = drawable(R.drawable._bg_f0f0f0_corner_100)
                channel_world.setTextColor(color(R.color._4b4b4b))
                channel_mine.background = drawable(R.drawable._bg_f0ecfc_corner_100)
                channel_mine_tx.setTextColor(color(R.color._7245FF))
                // Entering the mine tab sends a dot that fails the show test, so the counter
                // hides. It also stores the current time in seconds under MineChannelCLickTime.
                if (redDot != null) {
                    updateRedDot(FeedRedDot(false, 0))
                    SPUtil.getInstance().put("MineChannelCLickTime", System.currentTimeMillis() / 1000)
                }
            }
        }
    }

    fun updateRedDot(dot: FeedRedDot?) {
        // Shows the counter only when result is true and count is non-null and non-zero. For
        // example, (true, 12) shows "12" and (true, 0) hides it.
        if (dot?.result ?: false && dot?.count != 0 && dot?.count != null) {
            redDot.visible()
            redDot.text = dot.count.toString()
            var constraintLayoutParams = channel_mine_tx.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.rightToLeft = R.id.redDot
            constraintLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
            // Counts of 10 or more get a rounded pill so two digits fit. Smaller counts use a
            // circle.
            if (dot?.count!! >= 10) {
                redDot.setBackgroundResource(R.drawable._bg_ff6440_corner_100)
                mFeedRedDot = null
            } else {
                redDot.setBackgroundResource(R.drawable._bg_ff6440_circle)
                mFeedRedDot = null
            }
        } else if (dot != null) {
            redDot.gone()
            var constraintLayoutParams = channel_mine_tx.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET
            constraintLayoutParams.rightToRight = R.id.channel_mine
        }
        // Cleared after every call, so a stored dot is applied by updateViewData at most once.
        mFeedRedDot = null
    }
}
