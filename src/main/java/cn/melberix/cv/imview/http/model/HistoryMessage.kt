/*
 * Models one instant-messaging history record as the server returns it, with nested sender,
 * receiver and AI-strategy objects. Every field is nullable and defaults to null, so a missing
 * JSON key gives null rather than an error. content is typed Any?, so callers must inspect or cast
 * it themselves. @Keep stops shrinkers from renaming fields, so reflective deserialization can
 * still match them to JSON keys.
 */
package cn.melberix.cv.imview.http.model

import androidx.annotation.Keep

/**
 *EventWarnings 客户端发布的一般事件 EventMessage
 *SystemNotice 面向学生、老师的系统事件 EventMessage
 *AIChat 不建议使用
 *TeacherFeedback 老师反馈 EventMessage
 */
@Keep
data class HistoryMessage(
        val content: Any? = null,
        val from: From? = null,
        val id: String? = null,
        val originId: String? = null,
        val isClick: Boolean? = null,
        val isRead: Boolean? = null,
        val msgId: String? = null,
        val msgType: String? = null,
        val platform: String? = null,
        val sendTime: Long? = null,
        val to: To? = null,
        val aiMsg: Int? = null,
        val showAiTag: Boolean? = null,
        val aiContent: AIContent? = null
) {
    companion object {
        const val FROM_TYPE_STUDENT = 1
        const val FROM_TYPE_TEACHER = 2
    }


    @Keep
    data class From(
            val id: Long? = null,
            val type: Int? = null
    )

    @Keep
    data class To(
            val id: Long? = null,
            val type: Int? = null
    )

    /**
     *  strategy 1：继续操作，2：直接生成原创作品，
     * 3：获取父步骤内容，并提交为原创作品，4：没有关联覆盖任何内容，5：输出提示语
     *
     */
    @Keep
    data class AIContent(
            val strategy: Int? = null,
            val stepId: String? = null,
            val flowVersion: Int? = null
    )
}
