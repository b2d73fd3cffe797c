/*
 * Wraps OkHttp's HttpLoggingInterceptor behind a two-value level, so callers switch between no
 * logging and full body logging.
 */
package com.melberix.creativecenter.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 创作接口的请求日志，级别为 NONE 时不记录
 */
public class CreativeHttpLoggingInterceptor implements Interceptor {
    public enum Level {NONE, BODY}

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor();

    public void setLevel(Level level) {
        // Any value other than BODY, including null, maps to NONE.
        delegate.setLevel(level == Level.BODY ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
