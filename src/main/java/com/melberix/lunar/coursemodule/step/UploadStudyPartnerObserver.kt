/*
 * Wraps a callback as an RxJava CompletableObserver that runs it when the Completable terminates,
 * on success or error.
 */
package com.melberix.lunar.coursemodule.step

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class UploadStudyPartnerObserver(private val onNext: () -> Unit) : CompletableObserver {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onComplete() {
        onNext.invoke()
    }

    // A failed upload still continues the flow
    override fun onError(e: Throwable) {
        // The error itself is discarded.
        onNext.invoke()
    }
}
