/*
 * Builds, in code, a fixed-size ranking card with a themed header, a three-slot podium and seven
 * rows for ranks four to ten. The constructor creates every child view once, keeps each in a
 * nullable field, and places them with RelativeLayout rules keyed on resource ids. A caller then
 * invokes updateUI, which picks the header art, colours and texts by rank type and writes the
 * cutoff-date line. It then passes the type and list to showAll. showAll fills the podium through
 * showTopThree and gives users at indexes 3 to 9 to the seven SsRankListSubItemView rows, so a
 * full bind needs at least ten users. For the three known rank types, every bind sets both the
 * text and the visibility of each podium slot, so the same card can be rebound without state left
 * over from the previous bind.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.melberix.cv.imview.R
import com.melberix.lunar.sourcespace.bean.User
import com.melberix.lunar.sourcespace.utils.transformAttendanceTime
import com.melberix.lunar.sourcespace.utils.transformHomeworkTime
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.load
import com.melberix.lunar.util.myriadFormat
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.HomeMaskBanner
import java.text.SimpleDateFormat
import java.util.Date

class SsRankListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the header container; its id ss_rl_item_mask is the anchor that the rank-four row is
     * placed BELOW.
     */
    var rlItemMaskView: HomeMaskBanner? = null
    /**
     * Inner RelativeLayout that receives every header child, so the sibling-id rules in
     * addHeadContent resolve inside it; it is added to the mask view only at the end of
     * addHeadContent.
     */
    var rlItemHeadWrap: RelativeLayout? = null
    var rlItemHeadBg: ImageView? = null
    var rlItemHeadTitle: FontTextView? = null
    var rlItemHeadDesc: FontTextView? = null
    var rlItemEndUpdateTime: FontTextView? = null
    /**
     * Podium slot "One" is the centre one and shows userList[0]; "Two" sits on its left and shows
     * userList[1], and "Three" sits on its right and shows userList[2].
     */
    var rlItemHeadOne: ImageView? = null
    var rlItemHeadOneBottom: ImageView? = null
    var rlItemHeadOneName: FontTextView? = null
    var rlItemHeadOneDesc: FontTextView? = null
    /**
     * The three EmptyDesc views have no id, so no rule can reference them; they start GONE and are
     * swapped with the name and desc pair when a user's score is 0.
     */
    var rlItemHeadOneEmptyDesc: FontTextView? = null
    var rlItemHeadTwo: ImageView? = null
    var rlItemHeadTwoBottom: ImageView? = null
    var rlItemHeadTwoName: FontTextView? = null
    var rlItemHeadTwoDesc: FontTextView? = null
    var rlItemHeadTwoEmptyDesc: FontTextView? = null
    var rlItemHeadThree: ImageView? = null
    var rlItemHeadThreeBottom: ImageView? = null
    var rlItemHeadThreeName: FontTextView? = null
    var rlItemHeadThreeDesc: FontTextView? = null
    var rlItemHeadThrEmptyDesc: FontTextView? = null
    /**
     * Rows for ranks four to ten, chained vertically in addLeftContent and filled by showAll from
     * userList indexes 3 to 9 in that order.
     */
    var rlItemListFour: SsRankListSubItemView? = null
    var rlItemListFive: SsRankListSubItemView? = null
    var rlItemListSix: SsRankListSubItemView? = null
    var rlItemListSeven: SsRankListSubItemView? = null
    var rlItemListEight: SsRankListSubItemView? = null
    var rlItemListNine: SsRankListSubItemView? = null
    var rlItemListTen: SsRankListSubItemView? = null
    var rlItemEmptyPart: RelativeLayout? = null
    var rlItemEmptyTips: FontTextView? = null

    init {
        // The fixed card height is two dp_214 values plus one dp_144. The header takes one dp_214,
        // which leaves dp_214 plus dp_144 for the seven rows, the dp_6 gap above them and the
        // dp_12 margin below the last one.
        val rlHeight =
            (dimen(R.dimen.dp_214) + dimen(R.dimen.dp_214) + dimen(R.dimen.dp_144))
        // LayoutParams here is RelativeLayout.LayoutParams, because the class extends
        // RelativeLayout; the same nested type is used for every child below, including the
        // children of the inner wrap.
        layoutParams = LayoutParams(dimen(R.dimen.dp_285), rlHeight)
        background = drawable(com.melberix.lunarb2c.R.drawable._bg_ffffff_corner_16)
        // addHeadContent runs first, so the mask carrying id ss_rl_item_mask is already a child
        // when the rows that reference it are added, and the header comes before the rows in
        // drawing order.
        addHeadContent()
        addLeftContent()
    }

    /**
     * 添加头部内容
     */
    private fun addHeadContent() {
        rlItemMaskView = HomeMaskBanner(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_mask
            setPaintColor("#FFFFFF")
            // The mask has the same dp_285 by dp_214 size as the wrap it will hold, and it is
            // pinned to the top of the card.
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_285),
                dimen(R.dimen.dp_214)
            ).apply {
                addRule(ALIGN_PARENT_TOP)
            }
        }
        rlItemHeadWrap = RelativeLayout(context).apply {
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_285),
                dimen(R.dimen.dp_214)
            )
        }
        //头部背景图片
        rlItemHeadBg = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_bg
            // The background fills the whole wrap; its image is not set at construction but in
            // updateUI, chosen by rank type.
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_285),
                dimen(R.dimen.dp_214)
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadBg)

        //头部标题
        rlItemHeadTitle = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_title
            // In the FontTextView blocks, setTextSize, setTypeface, setTextColor, ellipsize,
            // maxLines and gravity are not members of LayoutParams, so Kotlin resolves them to the
            // enclosing text view's apply receiver; only setMargins and addRule act on the params.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The title sits dp_26 below the top of the wrap, centred horizontally, and its id
                // starts a vertical chain that the description, the cutoff line and the
                // first-place avatar hang from.
                setMargins(0, dimen(R.dimen.dp_26), 0,0)
                // The dimen results are pixel counts, the same values fed to LayoutParams, so text
                // sizes are given in COMPLEX_UNIT_PX to avoid scaling them a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_18).toFloat())
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                addRule(ALIGN_PARENT_TOP)
                addRule(CENTER_HORIZONTAL)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadTitle)
        //头部描述
        rlItemHeadDesc = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_desc
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(R.dimen.dp_6), 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_13).toFloat())
                // The description sits dp_6 under the title; moving or removing the title id
                // shifts everything chained below it.
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_head_title)
                addRule(CENTER_HORIZONTAL)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadDesc)
        //截止更新时间
        rlItemEndUpdateTime = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_end_update_time
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(R.dimen.dp_3), 0,0)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(com.melberix.lunarb2c.R.dimen.dp_9).toFloat()
                )
                // This colour is only the initial value; updateUI overwrites it with a colour
                // matching the rank type.
                setTextColor(color(com.melberix.lunarb2c.R.color._811b00))
                // The cutoff line sits dp_3 under the description, and the first-place avatar is
                // chained dp_10 below it.
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_head_desc)
                addRule(CENTER_HORIZONTAL)
            }
        }
        rlItemHeadWrap?.addView(rlItemEndUpdateTime)
        //排名的圆框
        rlItemHeadOne = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_one
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_46),
                dimen(R.dimen.dp_46)
            ).apply {
                // The first-place avatar is centred horizontally, and the second and third avatars
                // align their bottom and side edges to it, so its size and position move all
                // three.
                addRule(CENTER_HORIZONTAL)
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_end_update_time)
                setMargins(0, dimen(com.melberix.lunarb2c.R.dimen.dp_10), 0, 0)
                // The dp_3 padding inside the white circle background leaves a ring around the
                // avatar, which showTopThree loads as a circle.
                setPadding(
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3)
                )
                // In this ImageView block, setPadding and background are View members that resolve
                // to the ImageView, not to the params.
                background = drawable(com.melberix.lunarb2c.R.drawable.white_circle)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadOne)
        //排名的背景图片
        rlItemHeadOneBottom = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_97),
                dimen(R.dimen.dp_77)
            ).apply {
                // The first-place podium base is pinned to the bottom of the wrap and centred. It
                // anchors the two side bases and every first-place text view.
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_BOTTOM)
            }
        }
        // The podium base images do not depend on the rank type, so each is loaded once here
        // rather than on every updateUI.
        rlItemHeadOneBottom?.load(com.melberix.lunarb2c.R.drawable.ss_rl_first_bg)
        rlItemHeadWrap?.addView(rlItemHeadOneBottom)
        //头像下面的名称
        rlItemHeadOneName = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_one_name
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // ALIGN_START and ALIGN_END together stretch this WRAP_CONTENT view to the width
                // of the podium base. The dp_5 side margins inset it, and a single line with END
                // ellipsis cuts long nicknames. The top margin places it dp_30 below the top of
                // the base.
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(com.melberix.lunarb2c.R.dimen.dp_30),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_13).toFloat())
                setTextColor(color(com.melberix.boxtool.R.color.black))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadOneName)
        //头像下面的字段
        rlItemHeadOneDesc = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_one_desc
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(R.dimen.dp_2),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(com.melberix.lunarb2c.R.dimen.dp_10).toFloat()
                )
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                // The score text sits dp_2 under the name and spans the same width, so the two
                // stay centred over the same base.
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_name)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadOneDesc)

        //分数为0时头像下的名称
        rlItemHeadOneEmptyDesc = FontTextView(context).apply {
            // Aligning all four edges to the podium base makes this view cover the base, less the
            // dp_14 top margin. Its centre gravity then places the nickname in the middle of that
            // box. It is shown only when the score is 0.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(com.melberix.lunarb2c.R.dimen.dp_14), 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_13).toFloat())
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_30))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                visibility = View.GONE
                addRule(ALIGN_LEFT, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_RIGHT, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadOneEmptyDesc)
        //排名的圆框
        rlItemHeadTwo = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_two
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_42),
                dimen(R.dimen.dp_42)
            ).apply {
                // The second avatar first shares its start edge and bottom with the first avatar.
                // The negative start margin then shifts it left by dp_40 plus its own dp_42 width.
                // For example, with dp_40 at 40 px and dp_42 at 42 px, the margin is -82 px, so
                // the right edge ends 40 px left of the first avatar's left edge.
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_one)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_one)
                setMargins(-(dimen(R.dimen.dp_40) + dimen(R.dimen.dp_42)), 0, 0, 0)
                setPadding(
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3)
                )
                background = drawable(com.melberix.lunarb2c.R.drawable.white_circle)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadTwo)
        //排名的背景图片
        rlItemHeadTwoBottom = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_76),
                dimen(R.dimen.dp_77)
            ).apply {
                // The second base is dp_76 wide, and its start margin is minus that width, so its
                // right edge meets the left edge of the first base exactly; the bottoms stay level
                // at the wrap bottom.
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                setMargins(-dimen(R.dimen.dp_76), 0, 0, 0)
            }
        }
        rlItemHeadTwoBottom?.load(com.melberix.lunarb2c.R.drawable.ss_rl_second_bg)
        rlItemHeadWrap?.addView(rlItemHeadTwoBottom)
        //头像下面的名称
        rlItemHeadTwoName = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_two_name
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(com.melberix.lunarb2c.R.dimen.dp_30),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(R.dimen.dp_13).toFloat()
                )
                setTextColor(color(com.melberix.boxtool.R.color.black))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                // Same layout as the first-place name, but anchored to the second base, so the
                // text is centred over the left base.
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadTwoName)
        //头像下面的字段
        rlItemHeadTwoDesc = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_two_desc
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(R.dimen.dp_2),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(com.melberix.lunarb2c.R.dimen.dp_10).toFloat()
                )
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_name)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadTwoDesc)

        //分数为0时头像下的名称
        rlItemHeadTwoEmptyDesc = FontTextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(com.melberix.lunarb2c.R.dimen.dp_14), 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_13).toFloat())
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_30))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                visibility = View.GONE
                // Covers the second base the same way the first-place empty label covers the
                // centre base.
                addRule(ALIGN_LEFT, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_RIGHT, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_two_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadTwoEmptyDesc)

        //排名的圆框
        rlItemHeadThree = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_three
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_42),
                dimen(R.dimen.dp_42)
            ).apply {
                // This mirrors the second avatar: the end edges are aligned and a negative end
                // margin of dp_40 plus dp_42 places the third avatar right of the first, with the
                // same dp_40 gap.
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_one)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_one)
                setMargins(0, 0, -(dimen(R.dimen.dp_40) + dimen(R.dimen.dp_42)), 0)
                setPadding(
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3),
                    dimen(R.dimen.dp_3)
                )
                background = drawable(com.melberix.lunarb2c.R.drawable.white_circle)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadThree)
        //排名的背景图片
        rlItemHeadThreeBottom = ImageView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom
            layoutParams = LayoutParams(
                dimen(R.dimen.dp_76),
                dimen(R.dimen.dp_77)
            ).apply {
                // The end margin of minus the dp_76 width puts the left edge of the third base at
                // the right edge of the first base.
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_one_bottom)
                setMargins(0, 0, -dimen(R.dimen.dp_76), 0)
            }
        }
        rlItemHeadThreeBottom?.load(com.melberix.lunarb2c.R.drawable.ss_rl_third_bg)
        rlItemHeadWrap?.addView(rlItemHeadThreeBottom)
        //头像下面的名称
        rlItemHeadThreeName = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_three_name
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(com.melberix.lunarb2c.R.dimen.dp_30),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(R.dimen.dp_13).toFloat()
                )
                setTextColor(color(com.melberix.boxtool.R.color.black))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                // Same name layout, anchored to the third base on the right.
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadThreeName)
        //头像下面的字段
        rlItemHeadThreeDesc = FontTextView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_head_three_desc
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    dimen(R.dimen.dp_5),
                    dimen(R.dimen.dp_2),
                    dimen(R.dimen.dp_5),
                    0
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    dimen(com.melberix.lunarb2c.R.dimen.dp_10).toFloat()
                )
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_45))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_name)
                addRule(ALIGN_START, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_END, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadThreeDesc)

        //分数为0时头像下的名称
        rlItemHeadThrEmptyDesc = FontTextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(com.melberix.lunarb2c.R.dimen.dp_14), 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_13).toFloat())
                setTextColor(color(com.melberix.lunarb2c.R.color.black_trans_30))
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                gravity = Gravity.CENTER
                visibility = View.GONE
                addRule(ALIGN_LEFT, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_TOP, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_RIGHT, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
                addRule(ALIGN_BOTTOM, com.melberix.lunarb2c.R.id.ss_rl_item_head_three_bottom)
            }
        }
        rlItemHeadWrap?.addView(rlItemHeadThrEmptyDesc)

        // The wrap goes into the mask only after all its children are added, and the mask then
        // becomes this card's first child.
        rlItemMaskView?.addView(rlItemHeadWrap)
        this.addView(rlItemMaskView)
    }

    /**
     * 添加四到十名排名内容
     */
    private fun addLeftContent() {
        rlItemListFour = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_four
            // Each row takes the full dp_285 width with WRAP_CONTENT height; rank four starts dp_6
            // below the header mask.
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_mask)
                setMargins(0, dimen(R.dimen.dp_6), 0, 0)
            }
        }
        this.addView(rlItemListFour)

        rlItemListFive = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_five
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Each row is placed BELOW the id of the row before it, so reordering or removing
                // a row breaks the chain for every row under it.
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_four)
            }
        }
        this.addView(rlItemListFive)

        rlItemListSix = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_six
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_five)
            }
        }
        this.addView(rlItemListSix)

        rlItemListSeven = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_seven
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_six)
            }
        }
        this.addView(rlItemListSeven)

        rlItemListEight = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_eight
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_seven)
            }
        }
        this.addView(rlItemListEight)

        rlItemListNine = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_nine
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_eight)
            }
        }
        this.addView(rlItemListNine)

        rlItemListTen = SsRankListSubItemView(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_list_ten
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_list_nine)
                // Only the last row gets a bottom margin, dp_12, which keeps it off the card's
                // rounded bottom edge.
                setMargins(0,0,0,dimen(R.dimen.dp_12))
            }
        }
        this.addView(rlItemListTen)
    }

    //兜底未上榜不再使用
    private fun addEmptyContent() {
        val emptyPart = RelativeLayout(context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_part_empty_wrap
            background = drawable(com.melberix.lunarb2c.R.drawable.shape_ffffffff_radius_16)
            layoutParams = LayoutParams(dimen(R.dimen.dp_285), dimen(R.dimen.dp_354)).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_mask)
                addRule(ALIGN_PARENT_BOTTOM)
            }
        }
        val iconView = ImageView(emptyPart.context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_part_empty_icon
            layoutParams = LayoutParams(dimen(com.melberix.lunarb2c.R.dimen.dp_30),dimen(com.melberix.lunarb2c.R.dimen.dp_30)).apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(CENTER_HORIZONTAL)
                setMargins(0,dimen(R.dimen.dp_112),0,0)
            }
        }
        iconView.load(com.melberix.lunarb2c.R.mipmap.ss_rl_refresh)
        emptyPart.addView(iconView)
        rlItemEmptyTips = FontTextView(emptyPart.context).apply {
            id = com.melberix.lunarb2c.R.id.ss_rl_item_part_empty_tips
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, com.melberix.lunarb2c.R.id.ss_rl_item_part_empty_icon)
                setMargins(0,dimen(R.dimen.dp_12),0,0)
            }
            text = string(com.melberix.lunarb2c.R.string.ss_refresh_tips)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                dimen(com.melberix.lunarb2c.R.dimen.dp_14).toFloat()
            )
            setTextColor(
                color(com.melberix.lunarb2c.R.color.black_trans_45)
            )
        }
        emptyPart.addView(rlItemEmptyTips)
        emptyPart.visibility = View.GONE
        rlItemEmptyPart = emptyPart
        this.addView(emptyPart)
    }

    /**
     * Reads userList[0], [1] and [2], so fewer than three users throws IndexOutOfBoundsException
     * for types "1" to "3". Any other type matches no branch and leaves the podium unchanged. For
     * each slot it loads the avatar as a circle with a type-specific placeholder, then branches on
     * that type's score field. A zero score shows only the nickname in the grey empty label.
     * Otherwise it shows the name with the formatted score. Every branch sets all three
     * visibilities, so rebinding clears the previous state.
     */
    private fun showTopThree(type: String, userList: List<User>) {
        when (type) {
            //视频榜
            "1" -> {
                // Video board: the score is likes, and a non-zero value is shown through
                // myriadFormat.
                rlItemHeadOne?.load(
                    userList[0].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_red,
                    isCircle = true
                )
                // Example: with likes 0L the name and desc views go GONE and the empty label shows
                // the nickname; with any other value the empty label goes GONE and the name and
                // desc views are shown again.
                if (userList[0].likes == 0L) {
                    rlItemHeadOneName?.visibility = View.GONE
                    rlItemHeadOneDesc?.visibility = View.GONE
                    rlItemHeadOneEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.text = userList[0].nickname
                } else {
                    rlItemHeadOneName?.visibility = View.VISIBLE
                    rlItemHeadOneDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.visibility = View.GONE
                    rlItemHeadOneName?.text = userList[0].nickname
                    rlItemHeadOneDesc?.text = userList[0].likes.myriadFormat()
                }
                rlItemHeadTwo?.load(
                    userList[1].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_red,
                    isCircle = true
                )
                if (userList[1].likes == 0L) {
                    rlItemHeadTwoName?.visibility = View.GONE
                    rlItemHeadTwoDesc?.visibility = View.GONE
                    rlItemHeadTwoEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.text = userList[1].nickname
                } else {
                    rlItemHeadTwoName?.visibility = View.VISIBLE
                    rlItemHeadTwoDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.visibility = View.GONE
                    rlItemHeadTwoName?.text = userList[1].nickname
                    rlItemHeadTwoDesc?.text = userList[1].likes.myriadFormat()
                }
                rlItemHeadThree?.load(
                    userList[2].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_red,
                    isCircle = true
                )
                if (userList[2].likes == 0L) {
                    rlItemHeadThreeName?.visibility = View.GONE
                    rlItemHeadThreeDesc?.visibility = View.GONE
                    rlItemHeadThrEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.text = userList[2].nickname
                } else {
                    rlItemHeadThreeName?.visibility = View.VISIBLE
                    rlItemHeadThreeDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.visibility = View.GONE
                    rlItemHeadThreeName?.text = userList[2].nickname
                    rlItemHeadThreeDesc?.text = userList[2].likes.myriadFormat()
                }
            }
            //出勤榜
            "2" -> {
                // Attendance board: the score is attendanceTime, shown through
                // transformAttendanceTime, with the same zero rule.
                rlItemHeadOne?.load(
                    userList[0].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_yellow,
                    isCircle = true
                )
                if (userList[0].attendanceTime == 0L) {
                    rlItemHeadOneName?.visibility = View.GONE
                    rlItemHeadOneDesc?.visibility = View.GONE
                    rlItemHeadOneEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.text = userList[0].nickname
                } else {
                    rlItemHeadOneName?.visibility = View.VISIBLE
                    rlItemHeadOneDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.visibility = View.GONE
                    rlItemHeadOneName?.text = userList[0].nickname
                    rlItemHeadOneDesc?.text = userList[0].attendanceTime.transformAttendanceTime()
                }
                rlItemHeadTwo?.load(
                    userList[1].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_yellow,
                    isCircle = true
                )
                if (userList[1].attendanceTime == 0L) {
                    rlItemHeadTwoName?.visibility = View.GONE
                    rlItemHeadTwoDesc?.visibility = View.GONE
                    rlItemHeadTwoEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.text = userList[1].nickname
                } else {
                    rlItemHeadTwoName?.visibility = View.VISIBLE
                    rlItemHeadTwoDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.visibility = View.GONE
                    rlItemHeadTwoName?.text = userList[1].nickname
                    rlItemHeadTwoDesc?.text = userList[1].attendanceTime.transformAttendanceTime()
                }
                rlItemHeadThree?.load(
                    userList[2].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_yellow,
                    isCircle = true
                )
                if (userList[2].attendanceTime == 0L) {
                    rlItemHeadThreeName?.visibility = View.GONE
                    rlItemHeadThreeDesc?.visibility = View.GONE
                    rlItemHeadThrEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.text = userList[2].nickname
                } else {
                    rlItemHeadThreeName?.visibility = View.VISIBLE
                    rlItemHeadThreeDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.visibility = View.GONE
                    rlItemHeadThreeName?.text = userList[2].nickname
                    rlItemHeadThreeDesc?.text = userList[2].attendanceTime.transformAttendanceTime()
                }
            }
            //作业榜
            "3" -> {
                // Homework board: the score is workTime, shown through transformHomeworkTime, with
                // the same zero rule.
                rlItemHeadOne?.load(
                    userList[0].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_blue,
                    isCircle = true
                )
                if (userList[0].workTime == 0L) {
                    rlItemHeadOneName?.visibility = View.GONE
                    rlItemHeadOneDesc?.visibility = View.GONE
                    rlItemHeadOneEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.text = userList[0].nickname
                } else {
                    rlItemHeadOneName?.visibility = View.VISIBLE
                    rlItemHeadOneDesc?.visibility = View.VISIBLE
                    rlItemHeadOneEmptyDesc?.visibility = View.GONE
                    rlItemHeadOneName?.text = userList[0].nickname
                    rlItemHeadOneDesc?.text = userList[0].workTime.transformHomeworkTime()
                }
                rlItemHeadTwo?.load(
                    userList[1].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_blue,
                    isCircle = true
                )
                if (userList[1].workTime == 0L) {
                    rlItemHeadTwoName?.visibility = View.GONE
                    rlItemHeadTwoDesc?.visibility = View.GONE
                    rlItemHeadTwoEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.text = userList[1].nickname
                } else {
                    rlItemHeadTwoName?.visibility = View.VISIBLE
                    rlItemHeadTwoDesc?.visibility = View.VISIBLE
                    rlItemHeadTwoEmptyDesc?.visibility = View.GONE
                    rlItemHeadTwoName?.text = userList[1].nickname
                    rlItemHeadTwoDesc?.text = userList[1].workTime.transformHomeworkTime()
                }
                rlItemHeadThree?.load(
                    userList[2].avatarUrl,
                    placeholder = com.melberix.lunarb2c.R.drawable.ss_rl_default_avatar_blue,
                    isCircle = true
                )
                if (userList[2].workTime == 0L) {
                    rlItemHeadThreeName?.visibility = View.GONE
                    rlItemHeadThreeDesc?.visibility = View.GONE
                    rlItemHeadThrEmptyDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.text = userList[2].nickname
                } else {
                    rlItemHeadThreeName?.visibility = View.VISIBLE
                    rlItemHeadThreeDesc?.visibility = View.VISIBLE
                    rlItemHeadThrEmptyDesc?.visibility = View.GONE
                    rlItemHeadThreeName?.text = userList[2].nickname
                    rlItemHeadThreeDesc?.text = userList[2].workTime.transformHomeworkTime()
                }
            }
        }
    }

    /**
     * Needs at least ten users; entries past index 9 are ignored. A shorter list throws at the
     * first missing index, after the earlier slots are already filled. For example, five users
     * fill the podium and rows four and five, then throw at userList[5] when filling row six.
     */
    private fun showAll(type: String, userList: List<User>) {
        showTopThree(type, userList)
        rlItemListFour?.updateUI(type, userList[3])
        rlItemListFive?.updateUI(type, userList[4])
        rlItemListSix?.updateUI(type, userList[5])
        rlItemListSeven?.updateUI(type, userList[6])
        rlItemListEight?.updateUI(type, userList[7])
        rlItemListNine?.updateUI(type, userList[8])
        rlItemListTen?.updateUI(type, userList[9])
    }

    /**
     * Public entry point for binding. rankType "1" and "2" share the header text colours, and "3"
     * uses a separate set; any other value leaves the header as it was. endTime is read as epoch
     * seconds, and its default of 0L, like null, selects the fixed cutoff text.
     */
    fun updateUI(rankType: String, endTime: Long? = 0L, userList: List<User>) {
        //视频榜
        when (rankType) {
            "1" -> {
                // Only the header background image changes with the rank type; the podium base
                // images stay as loaded at construction.
                rlItemHeadBg?.load(com.melberix.lunarb2c.R.drawable.ss_rl_video_bg)
                rlItemHeadTitle?.setTextColor(color(com.melberix.lunarb2c.R.color._90_811b00))
                rlItemHeadDesc?.setTextColor(color(com.melberix.lunarb2c.R.color._65_811b00))
                rlItemHeadTitle?.text = string(com.melberix.lunarb2c.R.string.ss_rl_video_title)
                rlItemHeadDesc?.text = string(com.melberix.lunarb2c.R.string.ss_rl_video_desc)
                rlItemEndUpdateTime?.setTextColor(color(com.melberix.lunarb2c.R.color._35_811b00))
            }
            //出勤榜
            "2" -> {
                rlItemHeadBg?.load(com.melberix.lunarb2c.R.drawable.ss_rl_arrive_bg)
                rlItemHeadTitle?.setTextColor(color(com.melberix.lunarb2c.R.color._90_811b00))
                rlItemHeadDesc?.setTextColor(color(com.melberix.lunarb2c.R.color._65_811b00))
                rlItemHeadTitle?.text = string(com.melberix.lunarb2c.R.string.ss_rl_arrive_title)
                rlItemHeadDesc?.text = string(com.melberix.lunarb2c.R.string.ss_rl_arrive_desc)
                rlItemEndUpdateTime?.setTextColor(color(com.melberix.lunarb2c.R.color._35_811b00))
            }
            //作业榜
            "3" -> {
                rlItemHeadBg?.load(com.melberix.lunarb2c.R.drawable.ss_rl_homework_bg)
                rlItemHeadTitle?.setTextColor(color(com.melberix.lunarb2c.R.color._90_005089))
                rlItemHeadDesc?.setTextColor(color(com.melberix.lunarb2c.R.color._65_005089))
                rlItemHeadTitle?.text = string(com.melberix.lunarb2c.R.string.ss_rl_homework_title)
                rlItemHeadDesc?.text = string(com.melberix.lunarb2c.R.string.ss_rl_homework_desc)
                rlItemEndUpdateTime?.setTextColor(color(com.melberix.lunarb2c.R.color._65_005089))
            }
        }
        // After the null check, endTime is smart-cast to Long, so endTime * 1000 is Long
        // arithmetic. The 30L makes the 30-day product Long as well: 2,592,000,000 ms would
        // overflow Int. For example, endTime 1,000,000 gives 1,000,000,000 + 2,592,000,000 =
        // 3,592,000,000 ms, which is then formatted.
        if (endTime == null || endTime == 0L) {
            rlItemEndUpdateTime?.text = "30天内截止"
        } else {
            // SimpleDateFormat built without a Locale or TimeZone uses the device defaults, so the
            // printed day depends on the device's time zone; a new formatter is created on every
            // call.
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            val lastMonth: Date = Date(endTime * 1000 + 30L * 24 * 60 * 60 * 1000)
            val lastMonthFormat = sdf.format(lastMonth)
            rlItemEndUpdateTime?.text = "$lastMonthFormat 截止更新"
        }

        // Runs after the header and date are written, so if the list is too short and showAll
        // throws, the header already shows the new rank type.
        showAll(rankType, userList)
    }

}
