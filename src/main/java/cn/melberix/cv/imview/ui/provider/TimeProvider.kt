/*
 * Binds TIME separator rows by writing the string form of the value into tv_time, which
 * getContentView also returns. It does not call BaseProvider's convert and is not a user message.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import android.widget.TextView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 时间分隔
 */
class TimeProvider : BaseProvider() {

    override val itemViewType: Int = MessageType.TIME.value

    override val layoutId: Int = R.layout.im_view_item_time

    override fun convert(helper: BaseViewHolder, item: Message) {
        helper.setText(R.id.tv_time, item.value?.toString())
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull<TextView>(R.id.tv_time)

    override fun isUserMassage(): Boolean = false
}
