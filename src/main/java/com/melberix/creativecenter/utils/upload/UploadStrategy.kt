/*
 * Uploads a list of files for a given environment and reports each file to an RxJava Observer.
 */
package com.melberix.creativecenter.utils.upload

import io.reactivex.Observer

/**
 * 协同时上传资源的方式
 */
interface UploadStrategy {
    fun upload(uploadFiles: List<UploadFileData>, env: String, observer: Observer<UploadFileData>)
}
