/*
 * Base RxJava observer for Retrofit Response results that sends each outcome to onSuccess,
 * onFailure or onNetError. The observer methods are final. onSubscribe calls startUI, and onNext,
 * onError and onComplete each call stopUI. A stream that delivers a response and then completes
 * therefore calls stopUI twice, and overrides must tolerate that. The error bodies of responses
 * that are neither 2xx nor 5xx are parsed into one of three shapes, chosen by keywords in the raw
 * text.
 */
package com.dranorel.creativecenter.http;

import cn.melberix.android.http.model.CmaoHttpException;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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

    protected void startUI() {

    }


    @Override
    public final void onNext(@NonNull Response<T> tResponse) {
        // Any 2xx code counts as success. The body, which Retrofit leaves null for some responses
        // such as 204, goes to onSuccess as it is.
        if (tResponse.code() < 300 && tResponse.code() >= 200) {
            T t = tResponse.body();

            onSuccess(t);
        } else {
            // A 5xx response sends its status, for example "503", with a fixed message, and its
            // body is not read. 3xx and 4xx responses fall through to the body parser.
            if (tResponse.code() >= 500 && tResponse.code() < 600) {
                onFailure(tResponse.code() + "", "服务器错误");
            } else {
                CmaoHttpException errorExcp = getErrorCodeAndMsg(tResponse.errorBody());
                String code;
                // A null or empty code or message becomes "", so onFailure never receives null
                // from this branch.
                if (TextUtils.isEmpty(errorExcp.getCode())){
                    code="";
                }else {code=errorExcp.getCode();}

                String msg;
                if (TextUtils.isEmpty(errorExcp.getMessage())){
                    msg="";
                }else {msg=errorExcp.getMessage();}
                onFailure(code, msg);
            }
        }
        stopUI();
    }

    /**
     * 加载成功
     */
    protected abstract void onSuccess(T t);

    /**
     * 加载失败，服务器数据错误/错误码错误
     */
    protected abstract void onFailure(String code, String msg);

    /****
     * 加载失败，网络请求失败
     */
    protected abstract void onNetError(String code, String msg);


    @Override
    public final void onError(@NonNull Throwable e) {
        // An HttpException reports its own status code, and an IOException such as no connection
        // or a timeout reports "600"; both go to onNetError. JSON parse errors report "900" and
        // anything else reports "700", and these two go to onFailure instead.
        if (e instanceof HttpException) {     //   HTTP错误
            HttpException exception = (HttpException) e;
            int code = exception.code();
            String msg = exception.toString();
            onNetError(code + "", msg);
        } else if (e instanceof IOException) {  // 无连接错误
            String msg = "网络错误:" + e.toString();
            onNetError(600 + "", msg);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException) {       // 解析错误
            onFailure(900 + "", "解析错误");
        } else {
            String msg = "未知错误:" + e.toString();
            onFailure(700 + "", msg);   // 未知错误
        }

        stopUI();
    }


    /**
     * Reads the error body once, because string() consumes it, then picks a shape. Text containing
     * "domain" anywhere is read as V2. Otherwise text containing "catastrophe" is read as V1,
     * which yields only a code. Anything else is read as V0. The defaults "-1" and "" remain when
     * parsing yields null or anything throws. For example, a null body throws on string(), the
     * exception is caught, and the result is ("-1", "").
     */
    private CmaoHttpException getErrorCodeAndMsg(ResponseBody responseBody) {
        String code = "-1";
        String message = "";
        try {
            String err = responseBody.string();
            if (err != null) {
                if (err.contains("domain")) {
                    HttpErrorBodyV2 errorBodyV2 = errorBodyV2FromJsonStr(err);
                    if (errorBodyV2 != null) {
                        code = errorBodyV2.getError_code();
                        message = errorBodyV2.getError_message();
                        // 如果获取不到直接的errorMessage，尝试从detail中获取
                        if (TextUtils.isEmpty(message) && errorBodyV2.getDomain() != null && errorBodyV2.getDomain().size() > 0) {
                            message = errorBodyV2.getDomain().get(0).getMessage();
                        }
                    }
                } else if (err.contains("catastrophe")) {
                    HttpErrorBodyV1 errorBodyV1 = errorBodyV1FromJsonStr(err);
                    if (errorBodyV1 != null) {
                        code = errorBodyV1.getError_code();
                        errorBodyV1.getCatastrophe();
                        // 仅作为占位，暂未用到message
                    }
                } else {
                    HttpErrorBodyV0 errorBody = errorBodyV0FromJsonStr(err);
                    if (errorBody != null) {
                        code = errorBody.getCode();
                        message = errorBody.getMsg();
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        return new CmaoHttpException(code, message);
    }

    /**
     * Any parse exception becomes null, which the caller treats as keeping its defaults.
     */
    private HttpErrorBodyV0 errorBodyV0FromJsonStr(String str) {
        try {
            return CreativeGsonUtil.getInstance().parseJson(str, HttpErrorBodyV0.class);
        } catch (Exception e) {
            return null;
        }
    }

    private HttpErrorBodyV1 errorBodyV1FromJsonStr(String str) {
        try {
            return CreativeGsonUtil.getInstance().parseJson(str, HttpErrorBodyV1.class);
        } catch (Exception e) {
            return null;
        }
    }

    private HttpErrorBodyV2 errorBodyV2FromJsonStr(String str) {
        try {
            return CreativeGsonUtil.getInstance().parseJson(str, HttpErrorBodyV2.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void onComplete() {
        stopUI();
    }


    protected void stopUI() {

    }
}
