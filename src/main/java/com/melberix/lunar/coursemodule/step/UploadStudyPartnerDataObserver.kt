/*
 * Turns a Completable's end into one callback, so the caller continues whether the upload
 * succeeded or failed.
 */
package com.melberix.lunar.coursemodule.step

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * 上传学伴数据完成观察者
 * 对应：CSKidsFragment.uploadStudyPartnerData 中 RxJava 订阅
 */
class UploadStudyPartnerDataObserver(
    private val onNext: () -> Unit
) : CompletableObserver {

    override fun onComplete() {
        onNext()
    }

    /**
     * Errors are treated like completion, and the exception is dropped.
     */
    override fun onError(e: Throwable) {
        onNext()
    }

    override fun onSubscribe(d: Disposable) {}
}
