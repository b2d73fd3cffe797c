package com.melberix.team;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * <p>
 * 重试函数
 * </p>
 */
abstract class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
}
