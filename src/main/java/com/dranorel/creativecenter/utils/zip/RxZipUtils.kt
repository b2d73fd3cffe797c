/*
 * Wraps the zip library's callback-based unzip in an RxJava Observable. Each subscription starts a
 * fresh unzip of the archive at zipFilePath into destPath. Progress callbacks write into the same
 * UnzipInfo and emit it again, completion ends the stream, and a library error becomes onError.
 */
package com.dranorel.creativecenter.utils.zip

import com.rennodor.ziplibrary.OnZipStatusListener
import com.rennodor.ziplibrary.ZipUtils

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

object RxZipUtils {

    fun unzip(unzipInfo: UnzipInfo): Observable<UnzipInfo> {
        return Observable.create(
                object: ObservableOnSubscribe<UnzipInfo> {
                    override fun subscribe(emitter: ObservableEmitter<UnzipInfo>) {
                        // The unzip runs on whichever thread subscribes, and a null or empty psd
                        // is passed as an empty string.
                        ZipUtils.unzip(
                                File(unzipInfo.zipFilePath),
                                unzipInfo.destPath,
                                if (TextUtils.isEmpty(unzipInfo.psd)) "" else unzipInfo.psd,
                                object: OnZipStatusListener {
                                    override fun onStart() {
                                    }

                                    override fun onProgress(progress: Int) {
                                        unzipInfo.progress = progress
                                        // The same mutable instance is emitted every time, so a
                                        // subscriber that keeps an earlier item sees the latest
                                        // progress.
                                        emitter.onNext(unzipInfo)
                                    }

                                    override fun onCompleted(path: String) {
                                        // The extracted path is dropped, and subscribers only get
                                        // the completion signal.
                                        emitter.onComplete()

                                    }

                                    override fun onError(e: Exception) {
                                        emitter.onError(e)
                                    }
                                }
                        )
                    }
                }
        )
    }

}
