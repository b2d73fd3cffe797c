/*
 * Models a voice chat message that holds optional audio details, a speech-to-text result and play
 * state. The shared id, sender, target, time, send status and history fields go to SendMessage by
 * name, with the type fixed to AUDIO. As a PlayerHelper.PlayEntity it gives the player its id and
 * a voice URL read from audioInfo, which is null when audioInfo is missing. canShowTips and
 * canShowAiTag use the AI fields to decide what extra marks to display.
 */
package cn.melberix.cv.imview.entity.msg

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.entity.ConvertStatus
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.helper.PlayerHelper
import cn.melberix.cv.imview.listener.messagecheck.AudioMessageCheck
import com.melberix.im.utils.IMTimeHelper
import java.util.UUID

class AudioMessage(
    id: String = UUID.randomUUID().toString(),
    val audioInfo: AudioInfo?,
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    val isSend: Boolean? = true,
    var isPlaying: Boolean = false,
    sendStatus: SendStatus = SendStatus.SUCCESS,
    historyId: String? = null,
    termId: String? = null,
    var isClick: Boolean? = true,
    var convertTxt: String? = null,
    var convertStatus: ConvertStatus = ConvertStatus.UNCONVERTED,
    val aiMsg: Int? = null,
    val showAiTag: Boolean? = null,
    val strategy: Int? = null,
    val stepId: String? = null,
) :
    SendMessage(
        type = MessageType.AUDIO,
        id = id,
        fromId = fromId,
        targetId = targetId,
        sentTime = sentTime,
        termId = termId,
        sendStatus = sendStatus,
        historyId = historyId
    ), PlayerHelper.PlayEntity {
    /**
     * With no audioInfo this returns an empty string, so callers never get null.
     */
    override fun getValue(): Any {
        return audioInfo ?: ""
    }

    override fun isSendMode(): Boolean? {
        return isSend
    }

    override fun getMessageCheck() = AudioMessageCheck(this)
    override fun getMessageId(): String {
        return id
    }

    override fun getUrl(): String? {
        return audioInfo?.voiceUrl
    }

    override fun toString(): String {
        return "AudioMessage(audioInfo=$audioInfo, isPlaying=$isPlaying, isClick=$isClick, convertTxt=$convertTxt, convertStatus=$convertStatus)"
    }

    /**
     * Returns true only when the new UI model is on, the given stepId equals this message's
     * stepId, and aiMsg is 1 with strategy 4. Two null step ids count as equal here, and aiMsg 1
     * with strategy 3 gives false.
     */
    fun canShowTips(stepId: String?): Boolean {
        if (!CvIMManager.isNewUIModel()) {
            return false
        }

        if (this.stepId != stepId) {
            return false
        }

        return aiMsg == 1 && strategy == 4
    }

    /**
     * A null showAiTag counts as false.
     */
    fun canShowAiTag(): Boolean {
        return showAiTag == true
    }
}
