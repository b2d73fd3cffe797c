package com.melberix.toolssdk.dsbridge

/**
 * 异步js方法的结果回调: complete 结束本次调用, setProgressData 可多次回传进度
 */
interface CompletionHandler<T> {
    fun complete(retValue: T)

    fun complete()

    fun setProgressData(value: T)
}
