/*
 * Wraps whichever converter Retrofit would pick after this factory, so this factory has to be
 * registered ahead of the converter it guards.
 */
package cn.melberix.cuupload.http.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 空响应体转换为 null，其余交给后面的转换器（Gson 不能解析空内容）
 */
public class NullConverterFactory extends Converter.Factory {

    public static NullConverterFactory create() {
        return new NullConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        // A contentLength of -1 (unknown length) is not treated as empty and goes to the delegate.
        return (Converter<ResponseBody, Object>) body -> body.contentLength() == 0 ? null : delegate.convert(body);
    }
}
