/*
 * Builds one rank-list row entirely in code. A rounded highlight background sits underneath a
 * horizontal row that holds a position number, a circular avatar, a name, a weighted spacer, and a
 * result text with its icon. The constructor creates and attaches every child once. updateUI then
 * rebinds those same children to a User: first the index, the name and the highlight, then, chosen
 * by rankType, the avatar placeholder, the metric, its text color and its icon. For rankType "1",
 * "2" and "3", each branch sets both the shown and the hidden state of the result views, so a
 * later bind overwrites what an earlier one left.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import cn.melberix.cv.imview.R
import com.melberix.lunar.sourcespace.bean.User
import com.melberix.lunar.sourcespace.utils.transformAttendanceTime
import com.melberix.lunar.sourcespace.utils.transformHomeworkTime
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.load
import com.melberix.lunar.util.myriadFormat
import com.melberix.lunar.view.FontTextView

class SsRankListSubItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Declared as nullable vars, but the init block assigns every one, so the safe calls in
     * updateUI only skip work if a caller later sets one to null.
     */
    var rlSubItemHighLightView: View? = null
    var rlSubItemContentWrap: LinearLayout? = null
    var rlSubItemIndex: FontTextView? = null
    var rlSubItemAvatar: ImageView? = null
    var rlSubItemName: FontTextView? = null
    var rlSubItemEmptyView: View? = null
    var rlSubItemResult: FontTextView? = null
    var rlSubItemResultIcon: ImageView? = null

    init {
        // Added to the frame before the content row, so it is drawn beneath it; 40dp height plus
        // 4dp top and 4dp bottom margins gives 48dp, matching the content row's height.
        rlSubItemHighLightView = View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dimen(R.dimen.dp_40)
            ).apply {
                gravity = Gravity.CENTER
                setMargins(
                    dimen(R.dimen.dp_6),
                    dimen(com.melberix.lunarb2c.R.dimen.dp_4),
                    dimen(R.dimen.dp_6),
                    dimen(com.melberix.lunarb2c.R.dimen.dp_4)
                )
            }
            background = drawable(com.melberix.lunarb2c.R.drawable._bg_50_f1ecff_corner_24)
        }.also { addView(it) }

        // Built here but only attached to the frame at the end of init, after all its children
        // have been added.
        rlSubItemContentWrap = LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                dimen(R.dimen.dp_48)
            ).apply {
                gravity = Gravity.CENTER
            }
            orientation = LinearLayout.HORIZONTAL
        }

        // Only 15dp wide, so an index too wide to fit is cut to one line with an end ellipsis.
        rlSubItemIndex = FontTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dimen(R.dimen.dp_15),
                dimen(com.melberix.lunarb2c.R.dimen.dp_14)
            ).apply {
                setMargins(dimen(R.dimen.dp_15), 0, 0, 0)
                gravity = Gravity.CENTER
            }.also {
                maxWidth = dimen(R.dimen.dp_15)
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
            }
            setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
        }.also { rlSubItemContentWrap?.addView(it) }

        // A 30dp square slot; the circular shape comes from the isCircle option when updateUI
        // loads the image.
        rlSubItemAvatar = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dimen(com.melberix.lunarb2c.R.dimen.dp_30),
                dimen(com.melberix.lunarb2c.R.dimen.dp_30)
            ).apply {
                gravity = Gravity.CENTER
                setMargins(dimen(R.dimen.dp_12), 0, 0, 0)
            }
        }.also { rlSubItemContentWrap?.addView(it) }

        // Capped at 122dp and a single line, so a long nickname is ellipsized instead of pushing
        // the result off the row.
        rlSubItemName = FontTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                setMargins(dimen(com.melberix.lunarb2c.R.dimen.dp_14), 0, 0, 0)
            }
            setTextColor(color(com.melberix.boxtool.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_15).toFloat())
            maxWidth = dimen(R.dimen.dp_122)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }.also { rlSubItemContentWrap?.addView(it) }

        // Zero width with weight 1 makes this view take all leftover horizontal space, which
        // pushes the result text and icon against the right edge.
        rlSubItemEmptyView = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dimen(R.dimen.dp_0),
                LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }
            setBackgroundColor(color(com.melberix.lunarb2c.R.color.true_transparent))
        }.also { rlSubItemContentWrap?.addView(it) }

        // This color is only a starting value; each rankType branch in updateUI sets its own color
        // when a result is shown.
        rlSubItemResult = FontTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                setMargins(
                    0,
                    0,
                    dimen(com.melberix.lunarb2c.R.dimen.dp_4),
                    0
                )
            }
            setTextColor(color(com.melberix.lunarb2c.R.color._ef7f62))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
        }.also { rlSubItemContentWrap?.addView(it) }

        rlSubItemResultIcon = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dimen(R.dimen.dp_16),
                dimen(R.dimen.dp_16)
            ).apply {
                gravity = Gravity.CENTER
                setMargins(
                    0,
                    0,
                    dimen(R.dimen.dp_18),
                    0
                )
            }
        }.also { rlSubItemContentWrap?.addView(it) }

        // Attached last, so the content row draws above the highlight view added first.
        this.addView(rlSubItemContentWrap)
    }

    /**
     * Only "1", "2" and "3" are handled; any other rankType leaves the avatar, result views and
     * name color as the previous bind (or init) left them.
     */
    fun updateUI(rankType: String, user: User) {
        // sort is shown as-is in the 15dp index slot, so for example 1000 will not fit and gets
        // ellipsized.
        rlSubItemIndex?.text = user.sort.toString()
        rlSubItemName?.text = user.nickname

        // Highlight the row of the logged-in user
        if (user.userId == MelbeRixHelper.userId.toString()) {
            rlSubItemHighLightView?.isVisible = true
        } else {
            // isInvisible hides the highlight without removing it, and this branch must run so a
            // recycled row that once showed the current user loses its highlight.
            rlSubItemHighLightView?.isInvisible = true
        }

        when (rankType) {
            "1" -> {
                rlSubItemAvatar?.load(
                    imagePath = user.avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_red,
                    isCircle = true,
                    centerCrop = true,
                )
                // A zero count hides both the result text and the icon, and greys the name with
                // the same color resource the index uses.
                if (user.likes == 0L) {
                    rlSubItemResult?.isVisible = false
                    rlSubItemResultIcon?.isVisible = false
                    rlSubItemName?.setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                } else {
                    rlSubItemResult?.isVisible = true
                    rlSubItemResultIcon?.isVisible = true
                    rlSubItemResult?.text = user.likes.myriadFormat()
                    rlSubItemResult?.setTextColor(color(com.melberix.lunarb2c.R.color._ef7f62))
                    rlSubItemResultIcon?.load(imagePath = com.melberix.lunarb2c.R.drawable.ss_rl_sub_item_video_icon)
                    // The name color is reset here because a previous bind with zero likes may
                    // have greyed it.
                    rlSubItemName?.setTextColor(color(com.melberix.boxtool.R.color.black))
                }
            }
            "2" -> {
                rlSubItemAvatar?.load(
                    imagePath = user.avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_yellow,
                    isCircle = true,
                    centerCrop = true,
                )
                // Same pattern as rankType "1", but keyed on attendanceTime, shown in its own
                // color with the arrive icon.
                if (user.attendanceTime == 0L) {
                    rlSubItemResult?.isVisible = false
                    rlSubItemResultIcon?.isVisible = false
                    rlSubItemName?.setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                } else {
                    rlSubItemResult?.isVisible = true
                    rlSubItemResultIcon?.isVisible = true
                    // The raw attendanceTime value is turned into display text by
                    // transformAttendanceTime.
                    rlSubItemResult?.text = user.attendanceTime.transformAttendanceTime()
                    rlSubItemResult?.setTextColor(color(com.melberix.lunarb2c.R.color._ffb845))
                    rlSubItemResultIcon?.load(imagePath = com.melberix.lunarb2c.R.drawable.ss_rl_sub_item_arrive_icon)
                    rlSubItemName?.setTextColor(color(com.melberix.boxtool.R.color.black))
                }
            }
            "3" -> {
                rlSubItemAvatar?.load(
                    imagePath = user.avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_blue,
                    isCircle = true,
                    centerCrop = true,
                )
                // Same pattern again, keyed on workTime; a zero value hides the result and greys
                // the name.
                if (user.workTime == 0L) {
                    rlSubItemResult?.isVisible = false
                    rlSubItemResultIcon?.isVisible = false
                    rlSubItemName?.setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                } else {
                    rlSubItemResult?.isVisible = true
                    rlSubItemResultIcon?.isVisible = true
                    // workTime is formatted by transformHomeworkTime, a different helper from the
                    // attendance branch.
                    rlSubItemResult?.text = user.workTime.transformHomeworkTime()
                    rlSubItemResult?.setTextColor(color(com.melberix.lunarb2c.R.color._6cb9f1))
                    rlSubItemResultIcon?.load(imagePath = com.melberix.lunarb2c.R.drawable.ss_rl_sub_item_homework_icon)
                    rlSubItemName?.setTextColor(color(com.melberix.boxtool.R.color.black))
                }
            }
        }
    }
}
