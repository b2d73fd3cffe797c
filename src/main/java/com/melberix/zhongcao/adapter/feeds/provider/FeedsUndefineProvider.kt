/*
 * Fallback item provider for view type -1 that inflates a fixed layout and binds nothing to it.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R

class FeedsUndefineProvider : BaseItemProvider<Any>() {

    override val itemViewType: Int
        get() = -1

    override val layoutId: Int
        get() = R.layout.item_provider_feeds_undefine

    /**
     * The body is empty, so the item data never reaches the view.
     */
    override fun convert(helper: BaseViewHolder, item: Any) {
        return
    }
}
