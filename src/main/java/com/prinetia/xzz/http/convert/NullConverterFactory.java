/*
 * Must be registered before the other converter factories. It wraps the next converter Retrofit
 * finds for the same type and returns null for bodies whose declared length is 0.
 */
package com.prinetia.xzz.http.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体为空时直接给 null，不交给后面的转换器（Gson 解析空内容会抛 EOFException）
 */
public class NullConverterFactory extends Converter.Factory {

    public static NullConverterFactory create() {
        return new NullConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        // An unknown length is reported as -1, not 0, so such bodies always go to the wrapped
        // converter even when they turn out empty.
        return body -> body.contentLength() == 0 ? null : delegate.convert(body);
    }
}
