/*
 * Returns a transformer for compose(): subscription work runs on the io scheduler and downstream
 * emissions arrive on the Android main thread.
 */
package com.melberix.creativecenter.http;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程
 */
public class CreativeThreadTransformer {
    public static <T> ObservableTransformer<T, T> create() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
