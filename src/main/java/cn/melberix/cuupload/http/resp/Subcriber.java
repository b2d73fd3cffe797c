/*
 * Turns an RxJava observer of Retrofit Response objects into success, failure and network-error
 * callbacks. Because the stream emits whole responses, a non-2xx status arrives through onNext and
 * goes to onFailure. Thrown errors arrive through onError and are sorted by exception type.
 * startUI runs on subscribe, and stopUI runs on completion or error. The lifecycle methods are
 * final, so subclasses hook in only through these two and the three abstract callbacks.
 */
package cn.melberix.cuupload.http.resp;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * @desc 重新封装 Subscriber
 */
public abstract class Subcriber<T> implements Observer<Response<T>> {

    /**
     * Static, so it holds the last non-2xx code seen by any instance, not only this one.
     */
    static int responseCode;

    @Override
    public final void onSubscribe(Disposable d) {
        startUI();
    }

    @Override
    public final void onComplete() {
        stopUI();
    }

    protected void startUI() {
    }

    protected void stopUI() {
    }


    protected abstract void onSuccess(T response);

    protected abstract void onFailure(String code, String message);

    protected abstract void onNetError(String code, String error);

    @Override
    public final void onNext(Response<T> response) {
        // Only 200 to 299 count as success. For example, 204 goes to onSuccess, whose body may be
        // null, while 304 sets responseCode to 304 and calls onFailure("304", message).
        if (response.code() >= 200 && response.code() < 300) {
            onSuccess(response.body());
        } else {
            responseCode = response.code();
            onFailure(String.valueOf(responseCode), response.message());
        }
    }

    /**
     * stopUI also runs on this path. 600, 700 and 900 lie outside HTTP status codes, so they never
     * clash with httpException.code().
     */
    @Override
    public final void onError(Throwable e) {
        stopUI();
        // An HttpException keeps its real status, so a 500 becomes onNetError("500", ...).
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            String msg = httpException.toString();
            onNetError(code + "", msg);
        } else if (e instanceof IOException) {
            String msg = "网络错误:" + ((IOException) e).toString();
            onNetError(600 + "", msg);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException) {
            onFailure(900 + "", "解析错误");
        } else {
            String msg = "未知错误:" + e.toString();
            onNetError(700 + "", msg);
        }
    }
}
