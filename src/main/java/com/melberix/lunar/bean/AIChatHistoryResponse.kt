/*
 * Wrapper for the AI chat history, carrying status fields and a list of chat items whose numeric
 * chatAttribute maps to the ChatType enum.
 */
package com.melberix.lunar.bean

data class AIChatHistoryResponse(
    val code: Int? = null,
    val msg: String?= null,
    val success: Boolean? = null,
    val data: List<AIChatItem>? = null
){
    data class AIChatItem(
        /**
         * 消息类型
         * @see ChatType
         */
        val chatAttribute: Int?= null,
        var content: String?= null,
        val sendTime: Long? = null,   //发送时间
        var isNeedShowSendTime: Boolean = false,
        var status:AIChatStatus = AIChatStatus.SUCCESS,  //消息发送状态
        var isLocal: Boolean = false // 本地录音发出的消息
    ) {
        /**
         * value matches the integer held in chatAttribute.
         */
        enum class ChatType(val value: Int) {
            UNKNOWN(-1),
            CHAT_TXT_REQUEST(0), //文本请求
            CHAT_TXT_RESPONSE(1); //文本应答

            companion object {
                /**
                 * 该方法能快速将int值转换为ChatType类型
                 */
                fun fromType(integer: Int?): ChatType {
                    // Scans the values linearly; null or an unmatched number such as 5 yields
                    // UNKNOWN, and -1 also maps to UNKNOWN.
                    ChatType.values().forEach {
                        if (integer != null && it.value == integer) {
                            return it
                        }
                    }
                    return UNKNOWN
                }
            }
        }
    }
}
