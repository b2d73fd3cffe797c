/*
 * Shows a sectioned list of titles, contents and ads by mapping each node's class to a view type.
 * The constructor flag picks which content provider is registered, and the content click listener
 * is passed on to that provider.
 */
package com.melberix.lunar.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.melberix.lunar.bean.AdData
import com.melberix.lunar.bean.SectionContent
import com.melberix.lunar.bean.SectionTitle

class CpSectionAdapter(
        private val contentClickListener: SectionContentProvider.OnContentClickListener?, private val isTextModel: Boolean)
    : BaseNodeAdapter() {

    companion object {}

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Returns 1000, 1001 or 1002 by node class. Any other class, or an exception such as an
        // index outside the list, gives -1.
        return try {
            when (data[position]) {
                is SectionTitle -> 1000
                is SectionContent -> 1001
                is AdData -> 1002
                else -> -1
            }
        } catch (e: Exception) {
            -1
        }
    }

    init {
        addFullSpanNodeProvider(SectionTitleProvider())
        // Only one content provider is registered: SectionContentProvider in text mode,
        // SectionContentProvider2 otherwise. Both get the same listener. Title and content rows
        // use full-span providers; the ad row does not.
        if (isTextModel) {
            addFullSpanNodeProvider(SectionContentProvider().apply {
                setOnContentClickListener(contentClickListener)
            })
        } else {
            addFullSpanNodeProvider(
                SectionContentProvider2().apply { setOnContentClickListener(contentClickListener) }
            )
        }
        addItemProvider(AdProvider())
    }
}
