/*
 * The error count lives on the instance, so one strategy shares a single retry budget across every
 * subscription it serves.
 */
package com.melberix.lunar.download;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * retryWhen 的重试策略：出错后重新订阅，最多 maxRetries 次，之后把最后的错误交给下游。
 */
public class RetryStrategy implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private int retryCount = 0;

    public RetryStrategy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            // With maxRetries 2, the first and second errors emit 1 and 2 and cause a
            // resubscription; the third error passes on downstream.
            if (++retryCount <= maxRetries) {
                return Observable.just(retryCount);
            }
            return Observable.error(throwable);
        });
    }
}
