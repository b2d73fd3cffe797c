/*
 * Binds each UserCourseBonus into a list row. The completed flag picks the selected state and the
 * count to show, and rows with type 3 and an additional amount get an extra-reward section.
 */
package com.melberix.lunar.catcoin.v2.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunarb2c.R

class CatCoinAdapter(catCoinList: MutableList<CatCoinDetail.UserCourseBonus>) :
    BaseQuickAdapter<CatCoinDetail.UserCourseBonus, BaseViewHolder>(
        R.layout.pop_cat_coin_detail_item_view, catCoinList
    ) {

    init {
        // Registered once, so taps on the extra-reward icon go to the adapter's child click
        // listener rather than the row click.
        addChildClickViewIds(R.id.iv_extra_reward)
    }

    override fun convert(holder: BaseViewHolder, item: CatCoinDetail.UserCourseBonus) {
        holder.setText(R.id.tv_link_name, item.title ?: "")
        // A null completed counts as not completed in every check here.
        holder.getViewOrNull<View>(R.id.iv_complete_state)?.isSelected = item.completed == true
        holder.getViewOrNull<View>(R.id.iv_count)?.isSelected = item.completed == true
        holder.getViewOrNull<View>(R.id.stv_count)?.isSelected = item.completed == true
        // Completed rows show coins gained, and other rows show the total, with null shown as 0.
        if (item.completed == true) {
            holder.setText(R.id.stv_count, "${item.gainMiaoCoins ?: 0}")
        } else {
            holder.setText(R.id.stv_count, "${item.totalMiaoCoins ?: 0}")
        }
        // Visibility is set on every bind because rows are recycled, so a row would otherwise keep
        // the last item's extra views.
        val hasExtra = item.additionalGainMiaoCoins != null && item.type == 3
        holder.setGone(R.id.tv_add, !hasExtra)
        holder.setGone(R.id.iv_count_extra, !hasExtra)
        holder.setGone(R.id.stv_count_extra, !hasExtra)
        holder.setGone(R.id.iv_extra_reward, !hasExtra)
        if (hasExtra) {
            holder.getViewOrNull<View>(R.id.iv_count_extra)?.isSelected = item.completed == true
            holder.getViewOrNull<View>(R.id.stv_count_extra)?.isSelected = item.completed == true
            // This overrides the setGone calls above: completed rows hide the reward icon and show
            // the extra amount, and others hide that count.
            if (item.completed == true) {
                holder.setGone(R.id.iv_extra_reward, true)
                holder.setText(R.id.stv_count_extra, "${item.additionalGainMiaoCoins ?: 0}")
            } else {
                holder.setGone(R.id.stv_count_extra, true)
            }
        }
    }
}
