/*
 * A callback with three outcomes: a typed success, a server error with code and message, and a
 * network failure with no details.
 */
package com.melberix.lunar.http;

/**
 * 网络请求回调
 */
public abstract class LocalNetCallBackV2<T> {
    public abstract void onSuc(T t);

    public abstract void onErr(String code, String message);
    public abstract void onNetError();
}
