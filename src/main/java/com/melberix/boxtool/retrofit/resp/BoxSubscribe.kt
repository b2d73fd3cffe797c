package com.melberix.boxtool.retrofit.resp

import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import retrofit2.Response

/**
 * Box 请求的结果：2xx 的应答体交给 onSuccess，其余应答与解析错误交给 onFailure，网络错误交给 onNetError
 */
abstract class BoxSubscribe<T> : Observer<Response<T>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    override fun onNext(response: Response<T>) {
        if (response.isSuccessful) {
            onSuccess(response.body())
        } else {
            onFailure(response.code().toString(), response.message())
        }
    }

    override fun onError(e: Throwable) {
        when (e) {
            is JsonParseException -> onFailure("900", "解析错误")
            is HttpException -> onNetError(e.code().toString(), e.toString())
            else -> onNetError("600", "网络错误:$e")
        }
    }

    abstract fun onSuccess(data: T?)

    abstract fun onFailure(code: String?, msg: String?)

    abstract fun onNetError(code: String?, msg: String?)
}
