/*
 * Adapter for the works-library list of KNWorkBean cards, with load-more support. It registers the
 * action icons as child-click views, so the host receives their taps. At most one row at a time is
 * in delete-confirm state, and that row is tracked by adapter position. switchDeleteStatus moves
 * this state and refreshes both the old and new rows. convert then hides the normal action icons
 * on that row and shows the delete group.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import cn.melberix.cv.imview.R as ImviewR
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.KNWorkBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.DateFormats

/**
 * 作品库列表适配器
 */
class KNWorksAdapter(list: MutableList<KNWorkBean>?) :
    BaseQuickAdapter<KNWorkBean, BaseViewHolder>(R.layout.item_kn_homework_card, list),
    LoadMoreModule {

    /**
     * Adapter position of the row in delete-confirm state, with header rows counted; -1 means no
     * row is in that state.
     */
    private var delChooseIndex = -1

    init {
        addChildClickViewIds(
            R.id.iv_edit_name,
            R.id.iv_copy,
            R.id.iv_submit,
            R.id.iv_delete,
            R.id.iv_share,
            R.id.remove_cancel,
            R.id.remove_confirm,
        )
    }

    /**
     * 切换删除状态
     * @param index Int
     */
    fun switchDeleteStatus(index: Int) {
        // Converts a data index to an adapter position. For example, index 2 with one header gives
        // 3, while -1 passes through unchanged and clears the state.
        val i = if (index != -1) {
            index + headerLayoutCount
        } else {
            index
        }
        val pre = delChooseIndex
        delChooseIndex = i
        // The previous row is refreshed so it goes back to normal, and the new row is refreshed so
        // it shows the confirm controls.
        if (pre != -1) {
            notifyItemChanged(pre)
        }
        if (delChooseIndex != -1) {
            notifyItemChanged(delChooseIndex)
        }
    }

    /**
     * 重置删除状态
     */
    fun resetDeleteStatus() {
        // This only clears the field and sends no notify, so rows already on screen keep their
        // look until they are rebound.
        delChooseIndex = -1
    }

    override fun convert(holder: BaseViewHolder, item: KNWorkBean) {
        holder.setText(R.id.tv_title, item?.workName)
        holder.setText(ImviewR.id.tv_time, item?.updateTime?.let {
            // updateTime is multiplied by 1000 before formatting, and only the first 16 characters
            // of the result are kept. A null updateTime sets null text.
            DateFormats.formatYmdHmsS(it * 1000).substring(0, 16)
        })

        val isEdu = item?.workSourceType == 2
        holder.setVisible(R.id.homework_tap, isEdu)
        // adapterPosition counts headers, which matches the header offset added in
        // switchDeleteStatus.
        val isNormal = delChooseIndex != holder.adapterPosition
        holder.setVisible(ImviewR.id.tv_time, isNormal)

        (holder.getView(R.id.ivIcon) as ImageView).let {
            GlideUtils.loadConerCenterRoundLeft(
                item?.previewUrl,
                it,
                ScreenUtils.dp2px(8f)
            )
        }

        holder.setGone(R.id.iv_copy, !isNormal)
        // Submit shows only on a normal row whose workSourceType is 2 and that is not yet
        // submitted. Delete shows only on normal rows of any other type.
        holder.setGone(
            R.id.iv_submit,
            !isNormal || !isEdu || item?.isSubmit == true
        )
        holder.setGone(R.id.iv_delete, !isNormal || isEdu)
        holder.setGone(R.id.iv_share, !isNormal)
        holder.setGone(R.id.group_del, isNormal)
        // INVISIBLE rather than GONE keeps this icon's space, so the layout does not shift in
        // confirm state.
        holder.getViewOrNull<View>(R.id.iv_edit_name)?.visibility =
            if (!isNormal) View.INVISIBLE else View.VISIBLE
    }
}
