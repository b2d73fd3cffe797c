package cn.melberix.cvcamerax

/**
 * 相机错误类型，message 在回调前写入
 * Camera error kinds; the message is written just before the callback
 */
enum class Error {
    PERMISSION_ERROR, INIT_ERROR, CAMERA_ERROR, RECORDRESULT_ERROR, PICTURERESULT_ERROR;

    var message: String? = null
}
