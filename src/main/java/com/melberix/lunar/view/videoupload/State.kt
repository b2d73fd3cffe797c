package com.melberix.lunar.view.videoupload

/**
 * Upload lifecycle states. Reordering them changes each constant's ordinal.
 */
enum class State {
    IDLE,           // 空闲
    UPLOADING,      // 正在上传
    UPLOAD_SUCCESS, // 上传成功
    UPLOAD_FAIL     // 上传失败
}
