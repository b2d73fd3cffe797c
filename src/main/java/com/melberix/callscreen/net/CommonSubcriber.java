/*
 * Turns an RxJava Observer of Retrofit responses into three callbacks: success with the body,
 * failure with a code and message, and network error. onSubscribe starts UI feedback, and both
 * onNext and onError stop it before dispatching. Non-2xx responses outside 5xx have their error
 * body parsed by getErrorCodeAndMsg, which picks one of three JSON shapes and falls back to the
 * HTTP status held in a static field.
 */
package com.melberix.callscreen.net;

import android.text.TextUtils;

import cn.melberix.android.http.model.CmaoHttpException;
import com.melberix.creativecenter.http.HttpErrorBodyV0;
import com.melberix.creativecenter.http.HttpErrorBodyV1;
import com.melberix.creativecenter.http.HttpErrorBodyV2;

import com.melberix.callscreen.util.GsonUtil;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class CommonSubcriber<T> implements Observer<Response<T>> {
    /**
     * Because this is static, it holds the status of the most recent non-5xx failure across all
     * subscribers. getErrorCodeAndMsg reads it as its default code.
     */
    static int responseCode;

    protected void startUI() {
    }

    protected void stopUI() {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String str, String str2);

    protected abstract void onNetError(String str, String str2);

    @Override
    public final void onSubscribe(Disposable d) {
        startUI();
    }

    @Override
    public final void onNext(Response<T> response) {
        stopUI();
        // Only 200–299 counts as success. A 5xx status gets a fixed server-error message without
        // reading the body, and any other status, such as 404, goes to getErrorCodeAndMsg.
        if (response.code() >= 300 || response.code() < 200) {
            if (response.code() >= 500 && response.code() < 600) {
                onFailure("" + response.code(), "服务器错误");
                return;
            }
            responseCode = response.code();
            CmaoHttpException cmaoHttpException = getErrorCodeAndMsg(response.errorBody());
            // A parsed body with no code falls back to the HTTP status, for example "404".
            onFailure(cmaoHttpException.getCode() == null ? String.valueOf(responseCode) : cmaoHttpException.getCode(), cmaoHttpException.getMessage());
            return;
        }
        onSuccess(response.body());
    }

    @Override
    public final void onError(Throwable e) {
        stopUI();
        // An HttpException keeps its HTTP status, I/O errors use 600 and other errors use 700.
        // JSON parse errors use 900 and are the only ones sent to onFailure instead of onNetError.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            onNetError("" + httpException.code(), httpException.toString());
        } else if (e instanceof IOException) {
            onNetError("" + 600, "网络错误:" + e.toString());
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException)) {
            onFailure("" + 900, "解析错误");
        } else {
            onNetError("" + 700, "未知错误:" + e.toString());
        }
    }

    @Override
    public final void onComplete() {
    }

    /**
     * The body format is chosen by substring: text containing "domain" is read as V2, otherwise
     * text containing "catastrophe" as V1, otherwise V0. The code starts as the stored status and
     * the message as empty, and any parser that returns non-null overwrites them.
     */
    public static CmaoHttpException getErrorCodeAndMsg(ResponseBody errorBody) {
        String errorCode = String.valueOf(responseCode);
        String errorMsg = "";
        try {
            String bodyString = errorBody.string();
            if (bodyString != null) {
                if (bodyString.contains("domain")) {
                    HttpErrorBodyV2 body = errorBodyV2FromJsonStr(bodyString);
                    if (body != null) {
                        errorCode = body.getError_code();
                        errorMsg = body.getError_message();
                        // V2 falls back to the first domain entry's message when error_message is
                        // empty.
                        if (TextUtils.isEmpty(errorMsg) && body.getDomain() != null && body.getDomain().size() > 0) {
                            errorMsg = body.getDomain().get(0).getMessage();
                        }
                    }
                } else if (bodyString.contains("catastrophe")) {
                    HttpErrorBodyV1 body2 = errorBodyV1FromJsonStr(bodyString);
                    if (body2 != null) {
                        errorCode = body2.getError_code();
                        body2.getCatastrophe();
                    }
                } else {
                    HttpErrorBodyV0 body3 = errorBodyV0FromJsonStr(bodyString);
                    if (body3 != null) {
                        errorCode = body3.getCode();
                        errorMsg = body3.getMsg();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as from reading the body or from a null body, is logged and
            // leaves the defaults in place.
            e.printStackTrace();
        }
        return new CmaoHttpException(errorCode, errorMsg);
    }

    /**
     * Returns null instead of throwing when Gson cannot map the text, so the caller keeps its
     * defaults.
     */
    public static HttpErrorBodyV0 errorBodyV0FromJsonStr(String bodyString) {
        try {
            return GsonUtil.getInstance().fromJson(bodyString, HttpErrorBodyV0.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static HttpErrorBodyV1 errorBodyV1FromJsonStr(String bodyString) {
        try {
            return GsonUtil.getInstance().fromJson(bodyString, HttpErrorBodyV1.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static HttpErrorBodyV2 errorBodyV2FromJsonStr(String bodyString) {
        try {
            return GsonUtil.getInstance().fromJson(bodyString, HttpErrorBodyV2.class);
        } catch (Exception e) {
            return null;
        }
    }
}
