/*
 * Renders the IM_STATE row. It reads imState from an IMStateMessage, passes it with 0 through
 * IMStateSpec.updateTeacherState, and uses the result to pick the banner text and whether a tap
 * does anything. The row is not a user message.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.IMStateMessage
import cn.melberix.cv.imview.helper.IMStateSpec
import cn.melberix.cv.imview.util.click
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表尾部的状态条：自己断线或被挤下线时可点击重连，老师离线只做提示
 */
class OfflineStateProvider(private val onOfflineStateClick: (() -> Unit)?) : BaseProvider() {

    override val itemViewType: Int = MessageType.IM_STATE.value

    override val layoutId: Int = R.layout.im_view_item_offline

    override fun convert(helper: BaseViewHolder, item: Message) {
        // Any message that is not an IMStateMessage falls back to state 0.
        val state = (item as? IMStateMessage)?.imState ?: 0
        val mineState = IMStateSpec.updateTeacherState(state, 0)
        // Only MINE_DISCONNECTED and MINE_KICKED get a reconnect prompt; every other result shows
        // the teacher-offline notice.
        val text = when (mineState) {
            IMStateSpec.MINE_DISCONNECTED -> "连接已断开，点击重连"
            IMStateSpec.MINE_KICKED -> "账号已在其他设备登录，点击重连"
            else -> "老师暂时不在线，消息会在老师上线后送达"
        }
        helper.setText(R.id.tv_content, text)
        helper.itemView.click {
            // The callback fires for any non-zero result and does nothing when the result is 0.
            if (mineState != 0) onOfflineStateClick?.invoke()
        }
    }

    override fun getContentView(helper: BaseViewHolder): View? = helper.getViewOrNull(R.id.tv_content)

    override fun isUserMassage(): Boolean = false
}
