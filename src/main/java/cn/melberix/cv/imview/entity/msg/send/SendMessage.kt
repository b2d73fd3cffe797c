package cn.melberix.cv.imview.entity.msg.send

import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.listener.IMessageCheck

import com.melberix.im.utils.IMTimeHelper

import java.io.File
import java.util.UUID

/**
 * 发送消息
 * @param type MessageType
 * @param id String
 * @param fromId [String] 发送方
 * @param targetId [String] 接收方
 * @param sentTime [Long]
 * @param termId [String] 学期
 * @property sendStatus [SendStatus] 发送状态
 * @property historyId [String] 历史消息 id，翻页时用
 * @property cacheLocalFile [File]
 */
abstract class SendMessage(
    type: MessageType,
    id: String = UUID.randomUUID().toString(),
    fromId: String? = null,
    targetId: String? = null,
    sentTime: Long? = IMTimeHelper.getRealTime(),
    termId: String? = null,
    var sendStatus: SendStatus = SendStatus.SUCCESS,
    val historyId: String? = null,
    var cacheLocalFile: File? = null // 未个性消息本地缓存(发送时使用)
) : Message(type, id, fromId, targetId, sentTime, termId) {
    // 发送结果
    override fun getSendState(): SendStatus = sendStatus

    /**
     * Reads through to the mutable cacheLocalFile on every access, so reassigning it changes what
     * localFile returns; null unless a file was passed or set later.
     */
    override fun getLocalFile(): File? = cacheLocalFile

    /**
     * True only for CHECK_NOT_PASSED; every other status, including the SUCCESS default, gives
     * false.
     */
    fun checkNotPassed(): Boolean = sendStatus == SendStatus.CHECK_NOT_PASSED

    /**
     * 消息内容审核结果
     */
    open fun getMessageCheck(): IMessageCheck? = null
}
