/*
 * Binds image rows, which have no bubble, so the base class only aligns the row and shows its send
 * state. The image then gets rounded corners and is loaded with Glide from the local file when
 * present, otherwise from the message value. The same source opens full screen on tap, and a
 * warning tip shows for sent images whose check did not pass.
 */
package cn.melberix.cv.imview.ui.provider

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.helper.PopupHelper
import cn.melberix.cv.imview.util.click

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ImageProvider(resendCallback: ((Message) -> Unit)? = null) :
    BaseProvider(resendCallback) {

    override val itemViewType: Int = MessageType.IMAGE.value

    override val layoutId: Int = R.layout.im_view_item_image

    override fun hasBubbleBg(): Boolean = false

    override fun convert(helper: BaseViewHolder, item: Message) {
        super.convert(helper, item)
        (getContentView(helper) as? ImageView)?.apply {

            // The outline reads the view's size when it is computed, so the corners fit whatever
            // size the image ends up with. The radius is im_dp_6 in pixels.
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0, 0, view.width, view.height,
                        this@ImageProvider.context.resources.getDimensionPixelOffset(R.dimen.im_dp_6).toFloat()
                    )
                }
            }

            // Inside apply, a plain context would be the ImageView's own, hence
            // this@ImageProvider. RESOURCE caches the decoded, transformed image rather than the
            // source data.
            Glide.with(this@ImageProvider.context)
                .load(item.localFile ?: item.value)
                .placeholder(R.mipmap.im_ic_load_error_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(this)

            click { PopupHelper.showFullscreenImageDialog(this@ImageProvider.context, item.localFile?.absolutePath ?: item.value.toString()) }
        }
        // Only a SendMessage with CHECK_NOT_PASSED shows the tip. Every other item type or status
        // hides it, which also clears it on a recycled holder.
        helper.getViewOrNull<View>(R.id.tv_check_warning_tip)?.let {
            val sendMessage = item as? SendMessage
            it.visibility = if (sendMessage?.sendStatus == SendStatus.CHECK_NOT_PASSED) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun getContentView(helper: BaseViewHolder): View? {
        return helper.getViewOrNull(R.id.iv_content)
    }

    override fun getSendingView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.pb_sending)

    override fun getResendView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.iv_resend)
}
