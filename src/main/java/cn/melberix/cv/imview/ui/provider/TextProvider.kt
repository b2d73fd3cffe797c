/*
 * Binds TEXT messages. BaseProvider's convert runs first, with this row's pb_sending and iv_resend
 * views exposed through getSendingView and getResendView. The string form of the value then fills
 * tv_content, and the optional resend callback goes straight to BaseProvider.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import android.widget.TextView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 文字消息
 */
class TextProvider(resendCallback: ((Message) -> Unit)? = null) : BaseProvider(resendCallback) {

    override val itemViewType: Int = MessageType.TEXT.value

    override val layoutId: Int = R.layout.im_view_item_text

    override fun convert(helper: BaseViewHolder, item: Message) {
        // The base binding runs before the text is set; if tv_content is absent or is not a
        // TextView, the as? cast turns the text step into a no-op.
        super.convert(helper, item)
        (getContentView(helper) as? TextView)?.text = item.value?.toString()
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull(R.id.tv_content)

    override fun getSendingView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.pb_sending)

    override fun getResendView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.iv_resend)
}
