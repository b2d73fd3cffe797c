/*
 * Renders a horizontal row of daily check-in items. setCheckInData clears the row, then works out
 * for each day whether its connector lines are highlighted and whether it sits at either end.
 * addCheckInItemView then inflates one item and styles it from the day's state. The sealed
 * CheckInDay type carries the text, text color and icon resource for each state, so the view only
 * branches on state for the connectors and the coin text.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.databinding.ItemCheckinBinding

/**
 *  签到视图
 */
class ZCCheckInView @JvmOverloads constructor(
        context: Context,
        set: AttributeSet?,
        defStyleAttr: Int = 0
) : LinearLayout(context, set, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Rebuilds all children on each call, so repeated calls never stack rows. A connector is
     * highlighted only when both this day and its neighbour are Succeed. For example, Succeed,
     * Succeed, Missed gives item 0 a highlighted right line, item 1 a highlighted left line and a
     * plain right line, and item 2 neither.
     */
    fun setCheckInData(days: List<CheckInDay>) {
        removeAllViews()
        days.forEachIndexed { index, checkInDay ->
            val leftConnectorActive = isDayCheckIn(days, index - 1) && checkInDay is CheckInDay.Succeed
            val rightConnectorActive = isDayCheckIn(days, index + 1) && checkInDay is CheckInDay.Succeed
            addCheckInItemView(days[index], leftConnectorActive, rightConnectorActive,
                    index == 0, index == days.size - 1)
        }
    }

    /**
     * Out-of-range indexes, such as -1 before the first day or size after the last, count as not
     * checked in, which keeps the outer connectors of the end items plain.
     */
    private fun isDayCheckIn(checkInDayList: List<CheckInDay>, index: Int): Boolean {
        return if (index in 0..(checkInDayList.size - 1)) {
            checkInDayList[index] is CheckInDay.Succeed
        } else false
    }

    private fun addCheckInItemView(checkInDay: CheckInDay, isLeftConnectorActive: Boolean, isRightConnectorActive: Boolean, isFirst: Boolean, isLast: Boolean) {
        val binding = ItemCheckinBinding.inflate(LayoutInflater.from(context))
        //首尾隐藏其左右连接线
        if (isFirst) {
            binding.leftConnector.visibility = View.GONE
        }
        if (isLast) {
            binding.rightConnector.visibility = View.GONE
        }
        //连接线是否激活颜色
        if (isLeftConnectorActive) {
            binding.leftConnector.setBackgroundColor(resources.getColor(R.color.zc_checkin_connector_active))
        }
        if (isRightConnectorActive) {
            binding.rightConnector.setBackgroundColor(resources.getColor(R.color.zc_checkin_connector_active))
        }
        //签到情况
        binding.ivCheckinDay.setImageResource(checkInDay.icon)
        binding.tvDay.text = checkInDay.dayText
        binding.tvDay.setTextColor(resources.getColor(checkInDay.textColor))
        binding.tvCheckinCoin.text = checkInDay.coin
        //漏签,显示置灰的金币文字
        if (checkInDay is CheckInDay.Missed) {
            binding.tvCheckinCoin.visibility = View.VISIBLE
            binding.tvCheckinCoin.setTextColor(resources.getColor(R.color.zc_content_inactive_minor))
        }
        //尚未签到,礼物日隐藏金币文字
        if (checkInDay is CheckInDay.NotYet) {
            binding.tvCheckinCoin.visibility = if (checkInDay.isGift) View.GONE else View.VISIBLE
        }
        addView(binding.root)
    }

    sealed class CheckInDay(val dayText: String, val coin: String, val textColor: Int, val icon: Int) {
        class Succeed(dayText: String, coin: String, isActive: Boolean) :
                CheckInDay(dayText, coin, if (isActive) R.color.zc_text_black else R.color.zc_content_gray, R.mipmap.zc_icon_attendance_active)

        class Missed(dayText: String, coin: String) :
                CheckInDay(dayText, coin, R.color.zc_content_inactive, R.mipmap.zc_icon_attendance_missed)

        class NotYet(dayText: String, coin: String, isActive: Boolean, val isGift: Boolean) :
                CheckInDay(dayText, coin, if (isActive) R.color.zc_text_black else R.color.zc_content_gray,
                        if (isGift) R.mipmap.zc_icon_gift else R.mipmap.zc_icon_attendance_notyet)
    }

}
