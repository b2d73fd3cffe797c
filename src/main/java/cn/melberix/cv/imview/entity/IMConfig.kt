package cn.melberix.cv.imview.entity

/**
 * 会话配置：收到新的老师信息时原地更新
 */
class IMConfig(
    var targetId: String,// 老师的 IM 账号
    var userId: String,// 学生 id
    var termId: String// 学期 id
)
