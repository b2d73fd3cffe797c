/*
 * Renders section header nodes as view type 1000, showing the title plus an icon and background
 * matched to isExpanded. Tapping a header asks the owning adapter to expand or collapse that node.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.SectionTitle
import com.melberix.lunarb2c.R

/**
 * des: 二级列表：标题
 */
class SectionTitleProvider : BaseNodeProvider() {
    override val itemViewType: Int = 1000
    override val layoutId: Int = R.layout.c_section_title

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val title = item as SectionTitle
        helper.setText(R.id.sTitle, title.title)
        if (title.isExpanded) {
            helper.setImageResource(R.id.sExpand, R.mipmap.c_pack_up)
            helper.setBackgroundResource(R.id.sWrap, R.drawable.top_white_8)
        } else {
            helper.setImageResource(R.id.sExpand, R.mipmap.c_expand)
            helper.setBackgroundResource(R.id.sWrap, R.drawable.sp_ffffff_8)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // getAdapter() is null while the provider is unattached, and then the tap does nothing.
        getAdapter()?.expandOrCollapse(position, false)
    }
}
