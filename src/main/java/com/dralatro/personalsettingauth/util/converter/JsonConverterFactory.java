/*
 * Retrofit converter factory that turns a response body into an org.json JSONObject, but only when
 * the declared return type is exactly JSONObject.
 */
package com.dralatro.personalsettingauth.util.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把响应体解析为 org.json.JSONObject
 */
public class JsonConverterFactory extends Converter.Factory {
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null for any other type lets Retrofit try the next registered factory.
        return type == JSONObject.class ? (Converter<ResponseBody, JSONObject>) body -> {
            try {
                return new JSONObject(body.string());
            } catch (org.json.JSONException e) {
                // JSONException is checked and a converter may only throw IOException, so
                // malformed JSON surfaces as a failed call.
                throw new java.io.IOException(e);
            }
        } : null;
    }
}
