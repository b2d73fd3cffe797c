/*
 * Binds an AI reply text row, showing the loading view only for LOADING status and the content
 * text only for SUCCESS.
 */
package com.melberix.lunar.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunar.bean.AIChatStatus
import com.melberix.lunarb2c.R

/**
 * ai-chat-text-response item provider
 */
class AIChatTxtResponseProvider : BaseItemProvider<AIChatHistoryResponse.AIChatItem>() {

    override val itemViewType: Int = AIChatHistoryResponse.AIChatItem.ChatType.CHAT_TXT_RESPONSE.value

    override val layoutId: Int = R.layout.item_ai_chat_txt_response

    override fun convert(helper: BaseViewHolder, item: AIChatHistoryResponse.AIChatItem) {
        helper.setGone(R.id.lt_loading, item.status != AIChatStatus.LOADING)
        helper.setGone(R.id.tv_chat_content, item.status != AIChatStatus.SUCCESS)
        // Text is set even when the view is hidden; a null content becomes an empty string, so a
        // recycled row does not keep old text.
        helper.setText(R.id.tv_chat_content, item.content ?: "")
    }
}
