/*
 * Provides a reusable scheduler transformer: subscribing and disposing happen on the IO scheduler,
 * while downstream emissions are delivered on the Android main thread.
 */
package com.melberix.utils.util

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

object CuRxUtils {

    class ThreadTransformer<T> : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * This Flowable overload is not part of ObservableTransformer, so it cannot be passed to
         * compose and must be called directly.
         */
        fun apply(upstream: Flowable<T>): Publisher<T> {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
