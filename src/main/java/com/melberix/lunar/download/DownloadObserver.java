/*
 * Adapts an RxJava Observer to three download callbacks and lets the caller cancel the
 * subscription through the same object.
 */
package com.melberix.lunar.download;

import androidx.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 一次下载的观察者：订阅时回调开始，收到结果回调成功，出错（重试用尽后）回调失败；可单独取消。
 */
public abstract class DownloadObserver<T> implements Observer<T>, Disposable {
    private Disposable disposable;

    public abstract void onDownloadStart();

    public abstract void onDownloadSuccess(T t);

    public abstract void onDownloadError(String errorMsg);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Stored before onDownloadStart runs, so dispose works from inside that callback; before
        // subscription, dispose does nothing and isDisposed is false.
        disposable = d;
        onDownloadStart();
    }

    @Override
    public void onNext(@NonNull T t) {
        onDownloadSuccess(t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The message is null for exceptions created without one.
        onDownloadError(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposable != null && disposable.isDisposed();
    }
}
