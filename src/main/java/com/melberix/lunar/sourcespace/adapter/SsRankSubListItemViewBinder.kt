/*
 * Binds one row of the nested ranking list that SsRankListItemViewBinder fills with entries four
 * to ten. It sets the row's vertical spacing from its position flags and writes the index, avatar,
 * name and description. It then picks the description's text colour and icon from rankType.
 */
package com.melberix.lunar.sourcespace.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.sourcespace.bean.ClassRankSubListItem
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * Holds no state of its own, so the single instance registered with each nested adapter can bind
 * every row.
 */
class SsRankSubListItemViewBinder : CmItemViewBinder<ClassRankSubListItem>() {

    override fun getLayoutId(): Int = R.layout.ss_rank_sub_list_item

    override fun onBindViewHolder(
        holder: LayoutContainerViewHolder, data: ClassRankSubListItem, position: Int
    ) {
        super.onBindViewHolder(holder, data, position)

        // isFirst wins over isLast, so a row flagged as both gets only the dp_6 top margin. First
        // and last rows pass just one side to margin, and middle rows set both sides to zero.
        when {
            data.isFirst -> {
                holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlSubListItemWrap)
                    .margin(topMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_6))
            }

            data.isLast -> {
                holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlSubListItemWrap)
                    .margin(bottomMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_12))
            }

            else -> {
                holder.containerView.findViewById<ConstraintLayout>(R.id.ssRlSubListItemWrap)
                    .margin(topMargin = 0, bottomMargin = 0)
            }
        }

        // The number shown is rankIndex from the data, not the adapter position. For example,
        // rankIndex 4 is displayed as "4".
        holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemIndex).text =
            data.rankIndex.toString()
        holder.containerView.findViewById<ImageView>(R.id.ssRlSubListItemAvatar)
            .load(data.avatar, isCircle = true, centerCrop = true)
        holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemName).text = data.name
        holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemDescContent).text =
            data.rankDesc

        // Types 1, 2 and 3 each set their own description colour and icon. Any other value matches
        // no branch, so the colour and icon stay as the row's previous bind left them.
        when (data.rankType) {
            1 -> {
                holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemDescContent)
                    .setTextColor(color(R.color._ef7f62))
                holder.containerView.findViewById<ImageView>(R.id.ssRlSubListItemDescIcon)
                    .load(R.drawable.ss_rl_sub_item_video_icon)
            }

            2 -> {
                holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemDescContent)
                    .setTextColor(color(R.color._ffb845))
                holder.containerView.findViewById<ImageView>(R.id.ssRlSubListItemDescIcon)
                    .load(R.drawable.ss_rl_sub_item_arrive_icon)
            }

            3 -> {
                holder.containerView.findViewById<FontTextView>(R.id.ssRlSubListItemDescContent)
                    .setTextColor(color(R.color._6cb9f1))
                holder.containerView.findViewById<ImageView>(R.id.ssRlSubListItemDescIcon)
                    .load(R.drawable.ss_rl_sub_item_homework_icon)
            }
        }
    }
}
