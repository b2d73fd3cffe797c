/*
 * Binds one list item to a title text view, showing a shortened name and a highlight when the item
 * is selected. Taps on the title go to the optional onItemClick callback, which is read again on
 * every tap. The callback can therefore be set or replaced after binding.
 */
package com.melberix.lunar.adapter

import com.melberix.lunar.R.id
import com.melberix.lunar.bean.CpListItem
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class CpTitleViewBinder : CmItemViewBinder<CpListItem>() {
    var onItemClick: ((CpListItem) -> Unit)? = null
    override fun getLayoutId(): Int
        = R.layout.c_item_curriculum_title

    override fun onBindData(holder: LayoutContainerViewHolder, data: CpListItem, position: Int) {
        var packageName = data.packageName
        // Names longer than 7 characters are cut to their first 7 plus "...", so "Beginner Python"
        // becomes "Beginne...". A null name counts as length 0 and is shown as null.
        if (packageName?.length ?: 0 > 7) {
            packageName = "${packageName?.substring(0, 7)}..."
        }
        holder.containerView.findViewById<FontTextView>(id.curriculumTitle).text =
                packageName
        if (data.isSelected) {
            holder.containerView.findViewById<FontTextView>(id.curriculumTitle)
                    .background = drawable(R.drawable.c_bg_ffa82f_20)
        } else {
            // Clearing the background here matters because recycled views may still carry the
            // selected highlight.
            holder.containerView.findViewById<FontTextView>(id.curriculumTitle)
                    .setBackgroundResource(0)
        }
        holder.containerView.findViewById<FontTextView>(id.curriculumTitle)
                .setOnClickListener {
            onItemClick?.invoke(data)
        }
    }
}
