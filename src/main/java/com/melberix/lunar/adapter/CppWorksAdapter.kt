/*
 * Binds homework cards for a load-more list, where at most one row at a time can be in a
 * delete-confirm state. switchDeleteStatus stores that row's adapter position and redraws the old
 * and new rows. convert then swaps the usual action icons for the confirm group on that row only.
 * Child click ids are registered so callers receive taps on each action icon.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.KNWorkBean
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.DateFormats

class CppWorksAdapter(dataList: MutableList<KNWorkBean>?)
    : BaseQuickAdapter<KNWorkBean, BaseViewHolder>(R.layout.item_cpp_homework_card, dataList),
    LoadMoreModule {
    private var delChooseIndex = -1

    init {
        addChildClickViewIds(
            R.id.iv_edit_name, R.id.iv_copy, R.id.iv_submit,
            R.id.iv_delete, R.id.iv_share, R.id.remove_cancel, R.id.remove_confirm
        )
    }

    fun switchDeleteStatus(index: Int) {
        // Callers pass a data index. Adding headerLayoutCount turns it into an adapter position,
        // so with one header, index 2 is stored as 3. Passing -1 clears the state.
        val temp = if (index == -1) index else index + headerLayoutCount
        val oldIndex = delChooseIndex
        delChooseIndex = temp
        if (oldIndex != -1) {
            notifyItemChanged(oldIndex)
        }
        if (delChooseIndex != -1) {
            notifyItemChanged(delChooseIndex)
        }
    }

    fun resetDeleteStatus() {
        // This only resets the field and redraws no row, so any row still in confirm mode stays
        // that way until it is bound again.
        delChooseIndex = -1
    }

    override fun convert(holder: BaseViewHolder, item: KNWorkBean) {
        holder.setText(R.id.tv_title, item?.workName)
        // updateTime is taken as seconds and multiplied by 1000 for the formatter. The formatted
        // text is kept to its first 16 characters.
        holder.setText(cn.melberix.cv.imview.R.id.tv_time,
            item?.updateTime?.let { DateFormats.formatYmdHmsS(it.toLong() * 1000).substring(0, 16) }
        )
        // canDel is false only for the row chosen by switchDeleteStatus. That row hides the time
        // and actions and shows group_del.
        val canDel = delChooseIndex != holder.adapterPosition
        holder.setVisible(R.id.homework_tap, item?.workSourceType == 2)
        if (item?.workSourceType == 2) {
            holder.setGone(R.id.iv_edit_name, true)
        } else {
            holder.getViewOrNull<View>(R.id.iv_edit_name)?.visibility = if (canDel) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        holder.setVisible(cn.melberix.cv.imview.R.id.tv_time, canDel)
        holder.setGone(R.id.iv_copy, !canDel)
        // Submit shows only for workSourceType 2 items that are not yet submitted. Delete and
        // edit-name stay hidden for type 2.
        holder.setGone(
            R.id.iv_submit,
            !canDel || item?.workSourceType != 2 || item?.isSubmit == true
        )
        holder.setGone(R.id.iv_delete, !canDel || item?.workSourceType == 2)
        holder.setGone(R.id.iv_share, !canDel)
        holder.setGone(R.id.group_del, canDel)
    }
}
