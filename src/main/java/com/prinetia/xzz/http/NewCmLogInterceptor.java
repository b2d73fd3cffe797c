/*
 * OkHttp interceptor that gathers one log record per call: the request line, a readable request
 * body, the duration, the response code, and a JSON response body if it is small enough. Fields
 * are added to a custom log map as each stage completes. The map is committed once, either
 * together with the exception when the call itself fails or normally after the response arrives.
 * Failures while reading either body are recorded as fields and do not stop the call.
 */
package com.prinetia.xzz.http;

import com.melberix.cmlog.CMLog;
import com.melberix.cmlog.utils.ParamMap;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public final class NewCmLogInterceptor implements Interceptor {

    /**
     * 65536 bytes; a response body that declares this length or more, or that buffers this many
     * bytes, is not logged.
     */
    private int MAX_LOG_SIZE = 64 * 1024;
    private final static Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final RequestBody requestBody = request.body();

        final boolean hasRequestBody = requestBody != null;
        ParamMap customLog = CMLog.INSTANCE.createCustomLog();

        customLog.addIndex("reqUrl", "--> " + request.method() + " " + request.url());

        if (hasRequestBody) {
            try {
                Buffer buffer = new Buffer();
                // The whole request body is copied into memory so it can be inspected.
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // When the content type has no charset parameter, this falls back to UTF-8.
                    charset = contentType.charset(UTF8);
                }
                if (isPlaintext(buffer) && charset != null) {
                    customLog.addIndex("reqBody", buffer.readString(charset));
                }
            } catch (Exception e) {
                customLog.addIndex("reqError", e.getLocalizedMessage());
            }
        }
        long startTime = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            customLog.addIndex("errMsg", e.getLocalizedMessage());
            customLog.addIndex("tookMs", tookMs + "");
            customLog.commitLogAndException("NewCmLogInterceptor", "请求报错");
            // The exception is rethrown after logging, so callers see the same failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        customLog.addIndex("respCode", response.code() + "");
        customLog.addIndex("tookMs", tookMs + "");
        try {
            if (HttpHeaders.hasBody(response)) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    long contentLength = responseBody.contentLength();
                    MediaType contentType = responseBody.contentType();
                    // An unknown length is -1, which passes both checks, so chunked JSON bodies
                    // are still considered; an empty body (length 0) is skipped.
                    if (contentLength != 0 && isNeedPrint(contentType)) {
                        if (contentLength < MAX_LOG_SIZE) {
                            BufferedSource source = responseBody.source();
                            // Buffers up to MAX_LOG_SIZE bytes without consuming them. Reading a
                            // clone leaves the bytes in place for the caller.
                            boolean overLimit = source.request(MAX_LOG_SIZE);
                            Buffer buffer = source.buffer();
                            Charset charset = contentType.charset(UTF8);
                            // overLimit is true once 65536 bytes are buffered, so only bodies
                            // shorter than that are logged.
                            if (charset != null && !overLimit) {
                                customLog.addIndex("respBody", buffer.clone().readString(charset));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            customLog.addIndex("respError", e.getLocalizedMessage());
        }
        customLog.commitLog("NewCmLogInterceptor");
        return response;
    }


    /**
     * Only application/json passes: for example, "application/json; charset=utf-8" is accepted,
     * while text/plain or a missing type is not.
     */
    static boolean isNeedPrint(MediaType contentType) {
        if (contentType == null) {
            return false;
        }
        return "application".equals(contentType.type()) &&
                "json".equals(contentType.subtype());
    }

    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Checks at most the first 64 bytes, and at most 16 code points from them.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // A control character other than whitespace marks the data as binary; tabs and
                // newlines are allowed.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
