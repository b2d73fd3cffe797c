package cn.melberix.cv.imview.http.request

/**
 * 存储一条已发出的消息
 */
data class SendMsgRequest(
    val clientMsgId: String,// 客户端消息 id
    val sender: String,// 1 学生
    val receiver: String,// 老师 id
    val termId: String?,
    val type: String,// 消息类型码
    val value: Any?,
    val classId: String?,
    val courseId: String?,
    val linkId: String?,
    val stepId: String?,
    val timestamp: String?
)
