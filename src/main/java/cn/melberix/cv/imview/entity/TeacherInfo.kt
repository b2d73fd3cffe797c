package cn.melberix.cv.imview.entity

/**
 * state is the only var, so it can change after creation; it starts OFFLINE.
 */
data class TeacherInfo(
    val name: String = "",// 老师名字
    val teacherId: Int? = null,// 老师id
    val avatar: String? = null,// 老师头像
    val classId: Int? = null,// 班级id
    val className: String? = null,// 班级名字
    val noOperationTimeLimit: Int? = null,// 未答复时限
    var state: OnlineStatus = OnlineStatus.OFFLINE// 老师在线状态
)
