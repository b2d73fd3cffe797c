/*
 * Callback for upload outcomes; cancel and progress default to doing nothing.
 */
package cn.melberix.cuupload

/**
 * 上传回调
 */
interface UploadListener {

    fun uploadFailure()

    fun uploadSuccess(result: String)

    fun uploadCancel() {}

    fun uploadProgressChange(progress: Int) {}

}
