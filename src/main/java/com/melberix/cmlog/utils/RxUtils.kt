/*
 * Supplies a transformer that subscribes an Observable on the RxJava io scheduler and delivers
 * results on the Android main thread.
 */
package com.melberix.cmlog.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * FileName: RxUtils.kt
 * Profile: 线程切换：io 线程请求，主线程回调
 */
object RxUtils {
  fun <T> applySchedulers(): ObservableTransformer<T, T> =
      ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
