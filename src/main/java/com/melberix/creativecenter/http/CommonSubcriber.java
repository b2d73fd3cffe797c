/*
 * Adapts an RxJava Observer of Retrofit responses into callbacks. onSuccess takes 2xx bodies;
 * onFailure takes other statuses and parse or unknown errors; onNetError takes HTTP and I/O
 * exceptions. startUI runs on subscription, and stopUI runs after every response, error and
 * completion. For statuses outside 2xx and 5xx, the error body is read once and searched for
 * marker words to pick one of three JSON shapes, whose code and message feed onFailure. The RxJava
 * methods are final, so subclasses customise only through the abstract methods and the two hooks.
 */
package com.melberix.creativecenter.http;

import android.text.TextUtils;

import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class CommonSubcriber<T> implements Observer<Response<T>> {
    @Override
    public final void onSubscribe(Disposable d) {
        startUI();
    }

    @Override
    public final void onNext(Response<T> response) {
        if (response.code() < 300 && response.code() >= 200) {
            // Retrofit gives a null body for 204 and 205 replies, so onSuccess can receive null.
            onSuccess(response.body());
        } else if (response.code() >= 500 && response.code() < 600) {
            // 5xx bodies are never parsed. The status becomes the code, so 503 gives
            // onFailure("503", fixed server-error text).
            onFailure(response.code() + "", "服务器错误");
        } else {
            CmaoHttpException e = getErrorCodeAndMsg(response.errorBody());
            // Applies to 1xx, 3xx and 4xx statuses. A null or empty code or message from the
            // parsed body is passed on as "".
            onFailure(TextUtils.isEmpty(e.getCode()) ? "" : e.getCode(), TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
        }
        // A stream that completes after its response calls stopUI again from onComplete, so one
        // request can reach stopUI twice.
        stopUI();
    }

    @Override
    public final void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int statusCode = httpException.code();
            String errMessage = httpException.toString();
            onNetError(statusCode + "", errMessage);
        } else if (e instanceof IOException) {
            String errMessage = "网络错误:" + ((IOException) e).toString();
            int statusCode = 600;
            onNetError(statusCode + "", errMessage);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            int statusCode = 900;
            onFailure(statusCode + "", "解析错误");
        } else {
            String errMessage = "未知错误:" + e.toString();
            int statusCode = 700;
            onFailure(statusCode + "", errMessage);
        }
        stopUI();
    }

    /**
     * Reading the body as a string consumes it. "domain" is checked before "catastrophe", so a
     * body containing both words is parsed as V2. The defaults are code "-1" and an empty message.
     * A null errorBody throws inside the try and returns ("-1", ""). Parsed fields replace the
     * defaults even when null, so a V0 body without a code field leaves the code null, which
     * onNext turns into "".
     */
    private CmaoHttpException getErrorCodeAndMsg(ResponseBody response) {
        String error_code = "-1";
        String error_msg = "";

        try {
            String errStr = response.string();
            if (errStr == null) {

            } else if (errStr.contains("domain")) {

                HttpErrorBodyV2 errorBodyV2 = errorBodyV2FromJsonStr(errStr);
                if (errorBodyV2 != null) {
                    error_code = errorBodyV2.getError_code();
                    error_msg = errorBodyV2.getError_message();
                    if (TextUtils.isEmpty(error_msg)) {
                        // Falls back to the first domain entry only when the list exists and is
                        // non-empty.
                        if(errorBodyV2.getDomain()!=null && errorBodyV2.getDomain().size() > 0) {
                            error_msg = errorBodyV2.getDomain().get(0).getMessage();
                        }

                    }
                }

            } else if (errStr.contains("catastrophe")) {
                HttpErrorBodyV1 errorBodServer = errorBodyV1FromJsonStr(errStr);
                if (errorBodServer != null) {
                    // This shape supplies only a code, so the message stays empty.
                    error_code = errorBodServer.getError_code();
                    errorBodServer.getCatastrophe();
                }

            } else {
                HttpErrorBodyV0 errorBodyV0 = errorBodyV0FromJsonStr(errStr);
                if (errorBodyV0 != null) {
                    error_code = errorBodyV0.getCode();
                    error_msg = errorBodyV0.getMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new CmaoHttpException(error_code, error_msg);
    }

    /**
     * Each of the three parse helpers turns any exception into null, and the caller then keeps its
     * defaults.
     */
    private HttpErrorBodyV0 errorBodyV0FromJsonStr(String jsonStr) {
        HttpErrorBodyV0 errorResponse;

        try {
            errorResponse = CreativeGsonUtil.getInstance().parseJson(jsonStr, HttpErrorBodyV0.class);
        } catch (Exception e) {
            errorResponse = null;
        }
        return errorResponse;
    }

    private HttpErrorBodyV1 errorBodyV1FromJsonStr(String jsonStr) {
        HttpErrorBodyV1 errorResponse;

        try {
            errorResponse = CreativeGsonUtil.getInstance().parseJson(jsonStr, HttpErrorBodyV1.class);
        } catch (Exception e) {
            errorResponse = null;
        }
        return errorResponse;
    }

    private HttpErrorBodyV2 errorBodyV2FromJsonStr(String jsonStr) {
        HttpErrorBodyV2 errorResponse;

        try {
            errorResponse = CreativeGsonUtil.getInstance().parseJson(jsonStr, HttpErrorBodyV2.class);
        } catch (Exception e) {
            errorResponse = null;
        }
        return errorResponse;
    }

    @Override
    public final void onComplete() {
        stopUI();
    }

    /**
     * 返回成功 在这里处理
     */
    protected abstract void onSuccess(T t);

    /**
     * 返回失败 在这里处理
     */
    protected abstract void onFailure(String code, String msg);

    /**
     * 网络失败 在这里处理
     */
    protected abstract void onNetError(String code, String msg);

    /**
     * 发起请求时调用
     */
    protected void startUI() {
    }

    /**
     * 请求结束时调用
     */
    protected void stopUI() {
    }
}
