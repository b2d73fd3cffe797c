/*
 * OkHttp interceptor that repeats the same request until it succeeds. It makes at most maxRetry +
 * 1 attempts; for example, maxRetry 2 allows three.
 */
package com.dralatro.personalsettingauth.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求失败（网络异常或非 2xx）时重试，最多 maxRetry 次
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException error = null;
        for (int i = 0; i <= maxRetry; i++) {
            try {
                Response response = chain.proceed(chain.request());
                // On the final attempt a failed response is returned, so the caller still gets its
                // status; earlier failures are closed to release the connection.
                if (response.isSuccessful() || i == maxRetry) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                error = e;
            }
        }
        // Reached when the final attempt threw, and error holds that exception.
        throw error;
    }
}
