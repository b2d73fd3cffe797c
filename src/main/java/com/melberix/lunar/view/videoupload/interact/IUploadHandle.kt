/*
 * Uploads a file, cancels by path, and takes one listener that removeListener detaches.
 */
package com.melberix.lunar.view.videoupload.interact

import java.io.File

/**
 * 打卡视频的上传者：VideoPunchUploadView 通过它上传、取消并收听上传状态。
 */
interface IUploadHandle {
    fun uploadFile(file: File)

    fun cancelTask(path: String)

    fun setOnUploadListener(listener: IRecordPunchUpload)

    fun removeListener()
}
