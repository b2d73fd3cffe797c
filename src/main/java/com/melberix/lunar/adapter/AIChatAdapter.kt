/*
 * Shows a list of AI chat items, picking one of three registered providers per row by mapping each
 * item's chatAttribute to a ChatType value.
 */
package com.melberix.lunar.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.melberix.lunar.bean.AIChatHistoryResponse

/**
 * ai-chat adapter
 */
class AIChatAdapter(data: MutableList<AIChatHistoryResponse.AIChatItem>?) :
    BaseProviderMultiAdapter<AIChatHistoryResponse.AIChatItem>(data) {

    /**
     * Each provider's itemViewType is a ChatType value, so the results of getItemType must match
     * these registrations.
     */
    init {
        addItemProvider(AIChatTxtRequestProvider())
        addItemProvider(AIChatTxtResponseProvider())
        addItemProvider(AIChatUnknownProvider())
    }

    override fun getItemType(
        data: List<AIChatHistoryResponse.AIChatItem>,
        position: Int
    ): Int {
        return AIChatHistoryResponse.AIChatItem.ChatType.fromType(data.getOrNull(position)?.chatAttribute).value
    }

}
