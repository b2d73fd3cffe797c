/*
 * Binds VIDEO messages without a bubble background. After the base binding, Glide loads the cover
 * into iv_content, or the message's localFile when there is no cover, with a placeholder shown
 * meanwhile. A tap marks the VideoMessage as clicked, calls onStop on the IMAudioPlayCallback,
 * then posts a ClickVideoEvent carrying cover, duration and URL on the default EventBus.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import android.widget.ImageView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.imview.entity.msg.VideoMessage
import cn.melberix.cv.imview.listener.IMAudioPlayCallback
import cn.melberix.cv.imview.util.click
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 视频消息：显示封面，点击停掉语音并交给宿主播放
 */
class VideoProvider(
    private val callback: IMAudioPlayCallback?,
    onItemClickCallback: ((Message) -> Unit)? = null
) : BaseProvider(onItemClickCallback) {

    override val itemViewType: Int = MessageType.VIDEO.value

    override val layoutId: Int = R.layout.im_view_item_video

    override fun hasBubbleBg(): Boolean = false

    override fun convert(helper: BaseViewHolder, item: Message) {
        super.convert(helper, item)
        // This is null when the item is not a VideoMessage; the cover then comes from localFile
        // and the event carries nulls.
        val video = (item as? VideoMessage)?.videoInfo
        (getContentView(helper) as? ImageView)?.let { cover ->
            Glide.with(context).load(video?.videoCover ?: item.localFile)
                .placeholder(R.mipmap.im_ic_load_error_placeholder)
                .into(cover)
            // The listener is set again on each bind, so it always captures the item and video of
            // the current row.
            cover.click {
                (item as? VideoMessage)?.isClick = true
                callback?.onStop()
                EventBus.getDefault().post(ClickVideoEvent(video?.videoCover, video?.videoDuration, video?.videoUrl))
            }
        }
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull(R.id.iv_content)

    override fun getSendingView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.pb_sending)

    override fun getResendView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.iv_resend)
}
