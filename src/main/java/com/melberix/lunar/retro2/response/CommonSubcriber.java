/*
 * Base RxJava observer for Retrofit calls that return the raw Response. It calls startUI on
 * subscribe and stopUI on the response or error, then sends 2xx bodies to onSuccess, 5xx and other
 * error bodies to onFailure, and transport or unexpected errors to onNetError. Error bodies are
 * parsed through getErrorCodeAndMsg, which falls back to the shared static responseCode.
 */
package com.melberix.lunar.retro2.response;

import android.text.TextUtils;

import cn.melberix.android.http.model.CmaoHttpException;
import com.google.gson.JsonParseException;
import com.melberix.creativecenter.http.HttpErrorBodyV0;
import com.melberix.creativecenter.http.HttpErrorBodyV1;
import com.melberix.creativecenter.http.HttpErrorBodyV2;
import com.melberix.lunar.util.GsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 基础的订阅类：把 Retrofit 的 Response 分成成功、失败（服务端错误码）和网络错误三种回调。
 * 接收 Response&lt;? extends T&gt;，所以 CommonSubcriber&lt;X?&gt; 也能订阅 Response&lt;X&gt; 的请求。
 */
public abstract class CommonSubcriber<T> implements Observer<Response<? extends T>> {
    /**
     * 最近一次非 2xx、非 5xx 响应的状态码，所有实例共用；错误体里解析不出错误码时用它。
     */
    public static int responseCode;

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String code, String msg);

    protected abstract void onNetError(String code, String msg);

    protected void startUI() {
    }

    protected void stopUI() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        startUI();
    }

    @Override
    public void onNext(Response<? extends T> response) {
        stopUI();
        int code = response.code();
        if (code >= 200 && code < 300) {
            // A 2xx response may still carry a null body, and onSuccess receives it as is.
            onSuccess(response.body());
        } else if (code >= 500 && code < 600) {
            // Server errors skip the error body and leave responseCode unchanged.
            onFailure("" + code, "服务器错误");
        } else {
            // Stored before parsing because getErrorCodeAndMsg reads it as its fallback code.
            responseCode = code;
            CmaoHttpException e = getErrorCodeAndMsg(response.errorBody());
            // A parsed null code also falls back. For example, a 404 body
            // {"code":"1001","msg":"x"} gives onFailure("1001","x"), while a body without code
            // gives "404".
            onFailure(e.getCode() == null ? "" + responseCode : e.getCode(), e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        stopUI();
        // HttpException carries an HTTP status, which is reported as the code. Other I/O failures
        // use 600, JSON parse failures go to onFailure with 900, and anything else uses 700.
        if (e instanceof HttpException) {
            onNetError("" + ((HttpException) e).code(), e.toString());
        } else if (e instanceof IOException) {
            onNetError("600", "网络错误:" + e);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            onFailure("900", "解析错误");
        } else {
            onNetError("700", "未知错误:" + e);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 按错误体里的关键字选解析格式："domain" 为 V2，"catastrophe" 为 V1，其余为 V0（code、msg）。
     * 读取或解析失败时错误码为 responseCode，信息为空。错误体只能读一次。
     */
    public static CmaoHttpException getErrorCodeAndMsg(ResponseBody errorBody) {
        String code = String.valueOf(responseCode);
        String msg = "";
        // A null or unreadable body, or a parse failure, lands in the catch and keeps the fallback
        // code with an empty message.
        try {
            String body = errorBody.string();
            // The keyword test is a plain substring search over the whole body, so any body that
            // contains domain, even inside a message, is parsed as V2.
            if (body.contains("domain")) {
                HttpErrorBodyV2 v2 = GsonUtil.getInstance().fromJson(body, HttpErrorBodyV2.class);
                code = v2.getError_code();
                msg = v2.getError_message();
                // 没有直接的错误信息时取 domain 里第一条
                if (TextUtils.isEmpty(msg) && v2.getDomain() != null && !v2.getDomain().isEmpty()) {
                    msg = v2.getDomain().get(0).getMessage();
                }
            } else if (body.contains("catastrophe")) {
                code = GsonUtil.getInstance().fromJson(body, HttpErrorBodyV1.class).getError_code();
            } else {
                HttpErrorBodyV0 v0 = GsonUtil.getInstance().fromJson(body, HttpErrorBodyV0.class);
                code = v0.getCode();
                msg = v0.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CmaoHttpException(code, msg);
    }
}
