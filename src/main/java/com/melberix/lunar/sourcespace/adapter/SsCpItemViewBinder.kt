/*
 * Renders one course period card and reports clicks on it. Binding sets a title from termIndex and
 * a level description chosen by attribute. It then uses state to set the state label, its icon,
 * the running indicator and the card background, and isSelected picks between the white-text
 * selected look and the unselected one. A click rebuilds the same title and description and passes
 * them with the item to the refresh listener.
 */
package com.melberix.lunar.sourcespace.adapter

import android.annotation.SuppressLint
import android.view.View
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponseItem
import com.melberix.lunar.sourcespace.view.SsHeadView
import com.melberix.lunar.util.color
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.ss_course_period_item.*

class SsCpItemViewBinder(
    private var iRefreshListener: SsHeadView.IRefreshListener? = null
) : CmItemViewBinder<CoursePeriodListResponseItem>() {
    override fun getLayoutId(): Int = R.layout.ss_course_period_item

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: LayoutContainerViewHolder, data: CoursePeriodListResponseItem, position: Int): Unit = holder.run {
        ssCpItemTitle.text = String.format(string(R.string.ss_title), data.termIndex)

        // Attribute values 2, 3 and 4 map to the elementary, intermediate and high-level texts;
        // any other value, including 1, falls back to the novice text.
        ssCpItemDesc.text = when (data.attribute) {
            2 -> string(R.string.ss_elementary_desc)
            3 -> string(R.string.ss_intermediate_desc)
            4 -> string(R.string.ss_high_level_desc)
            else -> string(R.string.ss_novice_desc)
        }

        // Each branch sets every state view it owns, because recycled holders keep the previous
        // item's visibility, colors and images. isSelected is compared with true, so null counts
        // as unselected.
        when (data.state) {
            1 -> {
                ssCpItemState.text = string(R.string.ss_cp_opening)
                // The background starts as the selected drawable and is replaced only on the
                // unselected path, so state 1 with isSelected null ends on
                // ss_cp_item_unselected_unable_bg.
                var bgColor = R.drawable.ss_cp_item_selected_bg
                // Inside run the receiver is the background view, so the trailing load applies to
                // it, while the other view names still resolve through the holder.
                ssCpItemBg.run {
                    if (data.isSelected == true) {
                        // Only a selected card in state 1 shows the running indicator; its static
                        // icon is hidden but still loaded with the selected image.
                        ssCpItemStateRunningIcon.visibility = View.VISIBLE
                        ssCpItemStateIcon.visibility = View.GONE
                        ssCpItemState.setTextColor(color(R.color._FFFFFF))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_opening_selected)
                    } else {
                        ssCpItemStateRunningIcon.visibility = View.GONE
                        ssCpItemStateIcon.visibility = View.VISIBLE
                        ssCpItemState.setTextColor(color(R.color.text_share_1))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_opening_unselected)
                        bgColor = R.drawable.ss_cp_item_unselected_unable_bg
                    }
                    load(bgColor)
                }
            }
            2 -> {
                ssCpItemState.text = string(R.string.ss_cp_about_to_open)
                var bgColor = R.drawable.ss_cp_item_selected_bg
                ssCpItemBg.run {
                    // States 2 and 3 never show the running indicator, so it is hidden here
                    // whatever the selection.
                    ssCpItemStateRunningIcon.visibility = View.GONE
                    ssCpItemStateIcon.visibility = View.VISIBLE
                    if (data.isSelected == true) {
                        ssCpItemState.setTextColor(color(R.color._FFFFFF))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_about_to_open_selected)
                    } else {
                        ssCpItemState.setTextColor(color(R.color.text_share_1))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_about_to_open_unselected)
                        bgColor = R.drawable.ss_cp_item_unselected_unable_bg
                    }
                    load(bgColor)
                }
            }
            3 -> {
                ssCpItemState.text = string(R.string.ss_cp_closed)
                var bgColor = R.drawable.ss_cp_item_selected_bg
                ssCpItemBg.run {
                    ssCpItemStateRunningIcon.visibility = View.GONE
                    ssCpItemStateIcon.visibility = View.VISIBLE
                    if (data.isSelected == true) {
                        ssCpItemState.setTextColor(color(R.color._FFFFFF))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_closed_selected)
                    } else {
                        ssCpItemState.setTextColor(color(R.color.text_share_1))
                        ssCpItemStateIcon.load(R.drawable.ss_cp_item_closed_unselected)
                        bgColor = R.drawable.ss_cp_item_unselected_unable_bg
                    }
                    load(bgColor)
                }
            }
        }
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: CoursePeriodListResponseItem): Unit = holder.run {
        // Title and description are rebuilt with the same format string and attribute mapping as
        // onBindData, so changing one without the other gives the listener text that differs from
        // the card.
        iRefreshListener?.onRefreshSourceSpace(
            data,
            String.format(string(R.string.ss_title), data.termIndex),
            when (data.attribute) {
                2 -> string(R.string.ss_elementary_desc)
                3 -> string(R.string.ss_intermediate_desc)
                4 -> string(R.string.ss_high_level_desc)
                else -> string(R.string.ss_novice_desc)
            }
        )
    }
}
