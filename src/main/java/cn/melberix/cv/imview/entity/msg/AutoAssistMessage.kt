/*
 * Wraps an auto-assist payload as a SendMessage of type AUTO_ASSIST that can also be played
 * through PlayerHelper. Its play URL is read from info.audioUrl.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.AutoAssistInfo
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.helper.PlayerHelper
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

/**
 * The parent arguments are passed by position, so their order must match SendMessage's parameters.
 * The send status is always SUCCESS, and isSend defaults to false.
 */
class AutoAssistMessage(
    id: String = UUID.randomUUID().toString(),
    val info: AutoAssistInfo?,
    sender: String? = "",
    receiver: String? = null,
    tag: String? = null,
    timestamp: Long? = IMTimeHelper.getRealTime(),
    private val isSend: Boolean? = false,
    extra: String? = null,
    stepKeyId: String? = null,
    var isPlaying: Boolean = false,
) : SendMessage(
    MessageType.AUTO_ASSIST,
    id,
    sender,
    receiver,
    timestamp,
    extra,
    SendStatus.SUCCESS,
    stepKeyId
), PlayerHelper.PlayEntity {
    override fun getValue(): Any {
        return info ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun getMessageId(): String {
        return id
    }

    override fun getUrl(): String? {
        // A blank URL, such as one of only spaces, becomes null, so a blank URL and a missing one
        // give the player the same result.
        return info?.audioUrl?.let {
            if (it.isNullOrBlank()) {
                null
            } else {
                it
            }
        }
    }

    override fun toString(): String {
        return "AutoAssistMessage(info=$info, isPlaying=$isPlaying)"
    }
}
