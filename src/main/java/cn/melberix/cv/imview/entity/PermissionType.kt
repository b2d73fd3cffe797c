package cn.melberix.cv.imview.entity

/**
 * 需要宿主申请的权限
 */
enum class PermissionType {
    // 相册
    ALBUM,
    // 录音
    AUDIO
}
