package cn.melberix.cv.imview.entity

/**
 * 发送状态：上传 -> 审核 -> IM 发送 -> 服务端存储
 */
enum class SendStatus {
    UPLOADING,
    UPLOAD_FAILED,
    SENDING,
    CHECK_FAILED,
    CHECK_NOT_PASSED,
    SEND_FAILED,
    SAVING,
    SAVE_FAILED,
    SUCCESS
}
