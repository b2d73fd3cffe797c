/*
 * Completes an upstream Observable as soon as a BehaviorSubject emits one chosen lifecycle value,
 * so bound streams end with their screen. apply wraps the upstream in takeUntil over the subject,
 * filtered down to that one value.
 */
package com.melberix.lunar.retro2.rxlive

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.BehaviorSubject

class LiveScheduler<T, K>(subject: BehaviorSubject<K>, binddest: K) : ObservableTransformer<T, T> {

    //传递数据的关键
    private var mSubject: BehaviorSubject<K> = subject
    //绑定关联的类型
    private var mBindEvent: K = binddest

    /**
     * == takeUntil
     *
     * 当mSubject触发指定的时间以后，会自动取消该订阅者，自动调用onComplete
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // A BehaviorSubject replays its latest value on subscription, so if that value already
        // equals mBindEvent, the stream completes at once.
        return upstream.takeUntil(getOtherObservable())
    }

    /**
     * 只在mSubject发出绑定的事件时发射
     */
    private fun getOtherObservable(): Observable<K> {
        return mSubject.filter { t ->
            t == mBindEvent
        }
    }
}
