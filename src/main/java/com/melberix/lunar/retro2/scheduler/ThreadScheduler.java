/*
 * Applied through Observable.compose, so a request chain gets both schedulers in one call, and
 * operators after it run on the main thread.
 */
package com.melberix.lunar.retro2.scheduler;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求在 io 线程执行，结果回到主线程。
 */
public class ThreadScheduler {
    public static <T> ObservableTransformer<T, T> compose() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
