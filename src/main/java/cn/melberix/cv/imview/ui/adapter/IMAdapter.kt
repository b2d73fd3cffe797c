/*
 * A chat message list adapter that picks the row provider from each message's type value. The
 * constructor hands the click, offline-state and audio callbacks to the providers that use them.
 * Audio playback state lives in each AudioMessage's isPlaying flag inside the list. The two stop
 * methods clear that flag and refresh only the rows they change. updateData inserts or replaces a
 * message by its id.
 */
package cn.melberix.cv.imview.ui.adapter

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.listener.IMAudioPlayCallback
import cn.melberix.cv.imview.ui.provider.AudioProvider
import cn.melberix.cv.imview.ui.provider.ImageProvider
import cn.melberix.cv.imview.ui.provider.KNPartnerProvider
import cn.melberix.cv.imview.ui.provider.OfflineStateProvider
import cn.melberix.cv.imview.ui.provider.SystemProvider
import cn.melberix.cv.imview.ui.provider.TextProvider
import cn.melberix.cv.imview.ui.provider.TimeProvider
import cn.melberix.cv.imview.ui.provider.VideoProvider

import com.chad.library.adapter.base.BaseProviderMultiAdapter

internal class IMAdapter : BaseProviderMultiAdapter<Message> {

    /**
     * onMessageClick：失败状态点击回调
     */
    constructor(
        list: MutableList<Message>,
        onMessageClick: ((message: Message) -> Unit)? = null,
        onOfflineStateClick: (() -> Unit)? = null,
        onAudioClick: ((message: AudioMessage) -> Unit)? = null,
        callback: IMAudioPlayCallback? = null
    ) : super(list) {
        // onMessageClick is reused: it is the resend callback for audio rows and the item click
        // callback for video rows.
        addItemProvider(TextProvider(onMessageClick))
        addItemProvider(ImageProvider(onMessageClick))
        addItemProvider(AudioProvider(
            audioPlayCallback = callback,
            resendCallback = onMessageClick,
            audioConvertTxtClickCallback = onAudioClick
        ))
        addItemProvider(TimeProvider())
        addItemProvider(OfflineStateProvider(onOfflineStateClick))
        addItemProvider(SystemProvider())
        addItemProvider(VideoProvider(callback = callback, onItemClickCallback = onMessageClick))
        addItemProvider(KNPartnerProvider())
    }

    /**
     * If the position is out of range or the message has a null type, the row falls back to
     * UNKNOWN's value.
     */
    override fun getItemType(data: List<Message>, position: Int): Int {
        return data.getOrNull(position)?.type?.value ?: MessageType.UNKNOWN.value
    }

    /**
     * Resets every playing audio message whose id differs from id. For example, with a(playing),
     * b(playing) and c(idle), a call with "b" resets and notifies only a. Rows that are not
     * playing are not rebound.
     */
    fun stopOtherAudioAnimator(id: String) {
        for (i in data.indices) {
            val item = data[i]
            if (item.id != id) {
                // 重置动画状态
                if (item is AudioMessage) {
                    if (item.isPlaying) {
                        item.isPlaying = false
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * With a null exceptId, every playing audio message is reset. With a non-null exceptId, only
     * the playing message whose id equals it is reset. The backward walk does not change which
     * rows are affected.
     */
    fun stopAudioAnimator(exceptId: String?) {
        for (i in data.indices.reversed()) {
            val item = data[i]
            // 重置动画状态
            if (item is AudioMessage) {
                if (item.isPlaying) {
                    if (exceptId == null || item.id == exceptId) {
                        item.isPlaying = false
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * A linear scan that returns the first index whose id matches, or -1 when there is none.
     */
    private fun findMessageIndex(message: Message): Int {
        for (index in data.indices) {
            if (data[index].id == message.id) return index
        }
        return -1
    }

    /**
     * A message whose id is already in the list replaces that entry in place. Otherwise it is
     * appended, and onAdd runs only on this append path.
     */
    fun updateData(message: Message, onAdd: (() -> Unit)? = null) {
        val index = findMessageIndex(message)
        if (index == -1) {
            addData(message)
            onAdd?.invoke()
        } else {
            setData(index, message)
        }
    }
}
