/*
 * Adapts an RxJava Observer of Retrofit responses into three callbacks. 2xx responses go to
 * onSuccess with the body; other HTTP statuses and parse errors go to onFailure; transport and
 * unknown errors go to onNetError. startUI runs on subscribe, and stopUI runs on error or
 * completion.
 */
package com.melberix.zhongcao.http.resp;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 封装单一Observer接口，rx 网络结果处理类
 *
 * @param <T> 响应体类型
 */
public abstract class ZcSubcriber<T> implements Observer<Response<T>> {
    /**
     * Static, so it is shared by every subscriber; it holds the status of the most recent non-2xx
     * response.
     */
    static int responseCode = 0;

    public ZcSubcriber() {
    }

    @Override
    public final void onSubscribe(@NonNull Disposable disposable) {
        startUI();
    }

    @Override
    public final void onNext(@NonNull Response<T> tResponse) {
        // A 404 response, for example, arrives here as a normal emission and yields
        // onFailure("404", message) rather than onNetError.
        if (tResponse.code() >= 200 && tResponse.code() < 300) {
            onSuccess(tResponse.body());
        } else {
            responseCode = tResponse.code();
            onFailure(responseCode + "", tResponse.message());
        }
    }

    @Override
    public final void onError(@NonNull Throwable e) {
        stopUI();

        // Codes are passed as strings: an HttpException keeps its status, IO errors use 600, JSON
        // parse errors use 900 through onFailure, and anything else uses 700.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            String msg = httpException.toString();
            onNetError(code + "", msg);
        } else if (e instanceof IOException) {
            String msg = "网络错误:" + e.toString();
            onNetError((500 + 100) + "", msg);
        } else if (e instanceof JsonParseException
            || e instanceof JSONException) {
            onFailure((500 + 400) + "", "解析错误");
        } else {
            String msg = "未知错误:" + e.toString();
            onNetError((500 + 200) + "", msg);
        }
    }

    @Override
    public final void onComplete() {
        stopUI();
    }

    protected void startUI() {
    }

    protected void stopUI() {
    }

    /**
     * 网络成功
     *
     * @param response 响应体
     */
    protected abstract void onSuccess(T response);

    /**
     * 业务错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    protected abstract void onFailure(String code, String msg);

    /**
     * 网络报错
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    protected abstract void onNetError(String code, String msg);
}
