/*
 * Reusable ObservableTransformers for compose(). Each call builds a new transformer that sets
 * where upstream work subscribes and where downstream receives items.
 */
package com.melberix.toolssdk.python.util

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    /** 在 io 线程订阅和回调 */
    fun <T> Schedulers_io(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()) }

    /** 在 io 线程订阅，主线程回调 */
    fun <T> applySchedulers(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
