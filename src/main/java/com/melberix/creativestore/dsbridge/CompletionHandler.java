package com.melberix.creativestore.dsbridge;

/**
 * 异步 js 方法的结果回调：complete 结束本次调用，setProgressData 可多次回传
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
