/*
 * Sorts a Retrofit response wrapped in BaseBean into one of three abstract callbacks. onNext
 * treats a 2xx status whose body code is 200 as success, and any other 2xx or any 5xx as a server
 * failure. For every other status it reads a code and message from the error body and opens the
 * login screen first when the user is unauthenticated. onError turns thrown exceptions into codes:
 * the HTTP status, 600 for I/O, 900 for parse errors and 700 otherwise.
 */
package com.melberix.lunar.retro2.response

import com.melberix.lunar.coursemodule.data.BaseBean
import com.melberix.lunar.util.goToLoginUi
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.HttpURLConnection
import org.json.JSONException
import retrofit2.HttpException
import retrofit2.Response

/**
 * 基础的订阅类 泛型使用
 */
abstract class CommonStatusSubscriber<T> : Observer<Response<BaseBean<T>>> {

    /**
     * 成功回调处理
     */
    protected abstract fun onSuccess(data: T?)

    /**
     * 失败或者错误方法
     */
    protected abstract fun onFailure(errorCode: String?, msg: String?)
    /**
     * Gets only transport-level errors from onError; JSON parse errors go to onFailure with code
     * 900 instead.
     */
    protected abstract fun onNetError(errorCode: String?, msg: String?)

    /**
     * 订阅开始时调用
     */
    override fun onSubscribe(d: Disposable) {
        startUI()
    }

    /**
     * 完成
     */
    override fun onComplete() {}

    /**
     * 下一步 对Http成功请求和失败进行封装
     * 包括错误处理
     */
    override fun onNext(t: Response<BaseBean<T>>) {
        stopUI()
        // A 2xx body with a business code other than 200, or a null body, is reported with the
        // HTTP status, not the body code.
        if (t.isSuccessful && t.code() in 200..299) {
            val bean = t.body()
            if (bean != null && bean.code == 200) {
                onSuccess(bean.data)
            } else {
                onFailure("" + t.code(), "服务器错误")
            }
        } else if (t.code() in 500..599) {
            onFailure("" + t.code(), "服务器错误")
        } else {
            // The status is kept in a static field on CommonSubcriber, so it is shared across
            // subscribers; the fallback code below reads it back.
            CommonSubcriber.responseCode = t.code()
            val errorCodeAndMsg = CommonSubcriber.getErrorCodeAndMsg(t.errorBody())
            val code = errorCodeAndMsg.code
            val msg = errorCodeAndMsg.message

            //无用户信息或用户信息过期
            if (code == "User-Not-Authentication@User-Authorization" || code == "40100005" || t.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The redirect does not return early, so onFailure still runs afterwards for the
                // same response.
                goToLoginUi(code, msg ?: "", true, null)
            }
            // Elvis binds looser than +, so this is code when it is non-null and otherwise the
            // status as text, e.g. a null code on a 404 gives "404".
            onFailure(
                code ?: "" + CommonSubcriber.responseCode,
                msg
            )
        }
    }

    /**
     * 失败请求 错误处理
     */
    override fun onError(e: Throwable) {
        stopUI()
        when (e) {
            is HttpException -> {
                val httpException = e
                val code = httpException.code()
                onNetError("$code", "$e")
            }
            is IOException -> {
                onNetError("600", "网络错误:$e")
            }
            is JsonParseException, is JSONException -> {
                onFailure("900", "解析错误")
            }
            else -> {
                onNetError("700", "未知错误:$e")
            }
        }
    }

    /**
     * 开始操作界面
     */
    private fun startUI() {}

    /**
     * 停止操作界面
     */
    private fun stopUI() {}

}
