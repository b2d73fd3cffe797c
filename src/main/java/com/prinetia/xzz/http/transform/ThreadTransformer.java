/*
 * An RxJava transformer for network calls: apply starts and disposes the upstream on the io
 * scheduler and delivers results on the Android main thread, used with
 * compose(ThreadTransformer.create()).
 */
package com.prinetia.xzz.http.transform;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求线程切换：订阅与取消在 io 线程，结果回到主线程。
 */
public class ThreadTransformer<T> implements ObservableTransformer<T, T> {
    public static <T> ThreadTransformer<T> create() {
        return new ThreadTransformer<>();
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn picks where the upstream work starts, while observeOn only moves what
        // follows it, so subscribers see results on the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
