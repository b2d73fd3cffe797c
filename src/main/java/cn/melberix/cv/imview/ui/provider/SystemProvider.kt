/*
 * Binds SYSTEM notices by writing the string form of the message value into tv_content, so a null
 * value sets null text. It does not call BaseProvider's convert, and isUserMassage reports false.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 系统提示，居中显示
 */
class SystemProvider : BaseProvider() {

    override val itemViewType: Int = MessageType.SYSTEM.value

    override val layoutId: Int = R.layout.im_view_item_system

    override fun convert(helper: BaseViewHolder, item: Message) {
        helper.setText(R.id.tv_content, item.value?.toString())
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull(R.id.tv_content)

    override fun isUserMassage(): Boolean = false
}
