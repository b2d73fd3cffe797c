/*
 * Turns a response body into the type given as the subclass's generic argument, then reports
 * success or failure.
 */
package com.melberix.cmappupdate.request;

import com.melberix.cmappupdate.http.gson.GsonGet;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 响应处理：按子类声明的泛型类型用Gson解析响应体
 */
public abstract class AdvancedResponseHandler<T> {

    public abstract void onRequestSuccess(T result);

    public abstract void onRequestFailure(int statusCode, String error_msg);

    /**
     * 解析失败时回调 onRequestFailure(statusCode, 异常信息)
     */
    public final void handle(int statusCode, String body) {
        T result;
        try {
            // T is read from the direct superclass's type argument, so a subclass must extend this
            // class with a concrete type. Otherwise the cast throws a RuntimeException, which is
            // reported as a failure.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            result = GsonGet.INSTANCE.getGson().fromJson(body, type);
        } catch (RuntimeException e) {
            onRequestFailure(statusCode, e.toString());
            return;
        }
        // A null parse result becomes a failure, so onRequestSuccess never gets null.
        if (result == null) onRequestFailure(statusCode, "empty body");
        else onRequestSuccess(result);
    }
}
