/*
 * Shifts an Observable or Flowable so that subscribing and disposing run on the RxJava io
 * scheduler, while items, errors and completion reach downstream on the Android main thread.
 */
package cn.melberix.cv.imview.http.transform

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * @description 网络请求线程切换器
 */
class ThreadTransformer<T> : ObservableTransformer<T, T> {
    companion object {
        fun <T> create(): ThreadTransformer<T> {
            return ThreadTransformer()
        }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is not an override, because the class implements only ObservableTransformer, so
     * Flowable.compose cannot take this object and callers must call apply directly.
     */
    fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
