/*
 * Fallback row for items whose chat type maps to UNKNOWN; it inflates its own layout and binds
 * nothing from the item.
 */
package com.melberix.lunar.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunarb2c.R

/**
 * ai-chat-unknown item provider
 */
class AIChatUnknownProvider : BaseItemProvider<AIChatHistoryResponse.AIChatItem>() {

    override val itemViewType: Int = AIChatHistoryResponse.AIChatItem.ChatType.UNKNOWN.value

    override val layoutId: Int = R.layout.item_ai_chat_unknown

    /**
     * Left empty: no item field reaches the view.
     */
    override fun convert(helper: BaseViewHolder, item: AIChatHistoryResponse.AIChatItem) {
    }
}
