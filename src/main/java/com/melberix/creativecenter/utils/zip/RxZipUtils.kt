/*
 * Wraps the callback-based ZipUtils.unzip in an RxJava Observable. Each progress callback emits
 * the caller's UnzipInfo with its progress updated, completion ends the stream, and a failure
 * surfaces as onError.
 */
package com.melberix.creativecenter.utils.zip

import android.text.TextUtils
import com.rennodor.ziplibrary.OnZipStatusListener
import com.rennodor.ziplibrary.ZipUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File

object RxZipUtils {

    /**
     * Nothing runs until subscription, and each subscriber starts its own extraction. A null or
     * empty psd is passed as "".
     */
    fun unzip(unzipInfo: UnzipInfo): Observable<UnzipInfo> =
        Observable.create { emitter: ObservableEmitter<UnzipInfo> ->
            ZipUtils.unzip(
                File(unzipInfo.zipFilePath),
                unzipInfo.destPath,
                if (TextUtils.isEmpty(unzipInfo.psd)) "" else unzipInfo.psd,
                object : OnZipStatusListener {
                    override fun onStart() {
                    }

                    override fun onProgress(progress: Int) {
                        // The same UnzipInfo object is updated and re-emitted, so an item a
                        // subscriber kept from an earlier emission later shows the newest
                        // progress.
                        unzipInfo.apply {
                            this.progress = progress
                        }.let { emitter.onNext(it) }
                    }

                    // The path argument is dropped, so the stream completes without emitting it.
                    override fun onCompleted(path: String) {
                        emitter.onComplete()
                    }

                    override fun onError(exception: Exception) {
                        emitter.onError(exception)
                    }
                })
        }


}
