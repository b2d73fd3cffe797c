/*
 * Binds learning-partner block-check cards into the message list under the IM_KN_PARTNER view
 * type. Each bind reads the message's current problem for the name, tip and images, and hides the
 * prev or next button at either end. After stepping, it re-binds the same holder so the card
 * updates in place.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import android.widget.ImageView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.KNPartnerMessage
import cn.melberix.cv.imview.util.click
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 学习伙伴的积木检查卡片，可以前后翻看每个问题
 */
class KNPartnerProvider : BaseProvider() {

    override val itemViewType: Int = MessageType.IM_KN_PARTNER.value

    override val layoutId: Int = R.layout.im_view_item_kn_partner

    override fun convert(helper: BaseViewHolder, item: Message) {
        // An item of any other class leaves the row as it was last bound.
        val msg = item as? KNPartnerMessage ?: return
        helper.setText(R.id.tv_name, msg.name())
        helper.setText(R.id.tv_tip, msg.errorTip())
        helper.getViewOrNull<ImageView>(R.id.iv_avatar)?.let { Glide.with(context).load(msg.avatarUrl()).into(it) }
        helper.getViewOrNull<ImageView>(R.id.iv_img)?.let { Glide.with(context).load(msg.img()).into(it) }
        helper.setGone(R.id.tv_prev, !msg.canShowPrev())
        helper.setGone(R.id.tv_next, !msg.canShowNext())
        helper.getView<View>(R.id.tv_prev).click {
            msg.toPrev()
            // Re-running convert redraws from the message's new position and reattaches both click
            // listeners.
            convert(helper, msg)
        }
        helper.getView<View>(R.id.tv_next).click {
            msg.toNext()
            convert(helper, msg)
        }
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull(R.id.cl_container)

    override fun isUserMassage(): Boolean = false
}
