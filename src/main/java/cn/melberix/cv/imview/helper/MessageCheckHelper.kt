package cn.melberix.cv.imview.helper

import cn.melberix.cv.imview.entity.msg.send.SendMessage

/**
 * 消息校验帮助类
 */
object MessageCheckHelper {

    /**
     * 检查消息内容是否合法
     */
    fun checkMessage(message: SendMessage?, result: (Boolean) -> Unit) {

    }
}
