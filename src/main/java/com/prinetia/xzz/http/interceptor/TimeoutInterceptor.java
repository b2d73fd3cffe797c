/*
 * For each of the three timeout headers that is present and non-empty, parses its value as
 * milliseconds, applies it to the matching timeout of the chain, and strips the header from the
 * outgoing request. Absent headers leave the client's own timeouts in place.
 */
package com.prinetia.xzz.http.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prinetia.xzz.http.RetrofitManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 单个请求的超时：请求头 CONNECT_TIMEOUT / READ_TIMEOUT / WRITE_TIMEOUT（毫秒）覆盖客户端的设置，
 * 头本身不发出去
 */
public class TimeoutInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The header names are the RetrofitManager constants, so callers must set exactly those.
        String connect = request.header(RetrofitManager.CONNECT_TIMEOUT);
        String read = request.header(RetrofitManager.READ_TIMEOUT);
        String write = request.header(RetrofitManager.WRITE_TIMEOUT);
        if (!TextUtils.isEmpty(connect)) {
            // withConnectTimeout returns a new chain, so reassigning keeps the earlier
            // adjustments. A value of 5000 means 5 seconds, and a non-numeric value makes parseInt
            // throw NumberFormatException out of intercept.
            chain = chain.withConnectTimeout(Integer.parseInt(connect), TimeUnit.MILLISECONDS);
            builder.removeHeader(RetrofitManager.CONNECT_TIMEOUT);
        }
        if (!TextUtils.isEmpty(read)) {
            chain = chain.withReadTimeout(Integer.parseInt(read), TimeUnit.MILLISECONDS);
            builder.removeHeader(RetrofitManager.READ_TIMEOUT);
        }
        if (!TextUtils.isEmpty(write)) {
            chain = chain.withWriteTimeout(Integer.parseInt(write), TimeUnit.MILLISECONDS);
            builder.removeHeader(RetrofitManager.WRITE_TIMEOUT);
        }
        // Proceeds on the adjusted chain, sending the rebuilt request without the stripped
        // headers.
        return chain.proceed(builder.build());
    }
}
