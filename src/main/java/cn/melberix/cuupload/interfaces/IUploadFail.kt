/*
 * Upload failures expose only a message string to their consumers.
 */
package cn.melberix.cuupload.interfaces

/**
 * 上传失败的原因
 */
interface IUploadFail {
    val message: String
}
