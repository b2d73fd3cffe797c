/*
 * Class teacher data parsed from JSON, with every field nullable. imIdList may be null itself or
 * hold null entries. @Keep stops shrinking from renaming the fields the parser maps by name, and
 * the nested ImId and QuickReply types carry it too.
 */
package cn.melberix.cv.imview.http.model

import androidx.annotation.Keep

/**
 * 班级老师信息
 */
@Keep
data class TeacherResponse(
    val teacherId: Int? = null,
    val name: String? = null,
    val avatar: String? = null,
    val classId: Int? = null,
    val className: String? = null,
    val noOperationTimeLimit: Int? = null,// 未答复时限
    val imIdList: List<ImId?>? = null,// 老师各平台的 IM 账号
    val quickReplies: MutableList<QuickReply>? = null,
    val unreadCount: Int? = null
) {
    @Keep
    data class ImId(
        val imId: String? = null,
        val platform: Int? = null
    )

    /**
     * 快捷回复，type 为 2 时是求助
     */
    @Keep
    data class QuickReply(
        val id: Long? = null,
        val type: Int? = null,
        val abbreviation: String? = null,// 按钮上的简称
        val fullText: String? = null// 发出的全文
    )
}
