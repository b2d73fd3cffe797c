/*
 * Wraps a KNPartnerResultV2 result as a SendMessage of type IM_KN_PARTNER_NEW that is also a
 * PlayerHelper.PlayEntity. Its raw id comes from KNPartnerUtil.getKNPartnerErrorVoice applied to
 * the content.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.entity.KNPartnerResultV2
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.helper.PlayerHelper
import cn.melberix.cv.imview.util.KNPartnerUtil
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

class KNNewPartnerMessage(
    id: String = UUID.randomUUID().toString(),
    val content: KNPartnerResultV2?,
    sender: String? = null,
    receiver: String? = null,
    timestamp: Long? = IMTimeHelper.getRealTime(),
    tag: String? = null,
    extra: String? = null,
    val stepId: String? = null,
    var isPlaying: Boolean = false,
) : SendMessage(
    type = MessageType.IM_KN_PARTNER_NEW,
    id = id,
    fromId = sender,
    targetId = receiver,
    sentTime = timestamp
),PlayerHelper.PlayEntity {
    /**
     * Returns null, so this message has no send or receive direction.
     */
    override fun isSendMode(): Boolean? {
        return null
    }

    override fun getValue(): Any {
        return content ?: ""
    }

    /**
     * Two null or empty step ids never match, so isSameStep(null) on a message with a null stepId
     * is false, while "a" against "a" is true.
     */
    fun isSameStep(otherStepId: String?): Boolean {
        return if (stepId.isNullOrEmpty() || otherStepId.isNullOrEmpty()) {
            false
        } else {
            stepId == otherStepId
        }
    }

    override fun getMessageId(): String {
        return id
    }

    override fun getRawId(): Int? {
        return KNPartnerUtil.getKNPartnerErrorVoice(content)
    }
}
