/*
 * Implements UploadStrategy by running UploadApiStore's Qiniu upload and subscribing the caller's
 * observer, which receives each file with qiniuUrl filled in.
 */
package com.melberix.creativecenter.utils.upload

import io.reactivex.Observer

class DefaultUploadStrategy : UploadStrategy {

    private val mApiStore by lazy { UploadApiStore() }

    override fun upload(uploadFiles: List<UploadFileData>, env: String, observer: Observer<UploadFileData>) {
        mApiStore.uploadFilesByQiNiu(uploadFiles, env)
            .subscribe(observer)
    }

}
