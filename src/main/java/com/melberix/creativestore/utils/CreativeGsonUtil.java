/*
 * Holds two shared Gson instances behind a lazily created singleton: one plain, and one that drops
 * fields marked with IgnoreGson. Both disable HTML escaping, so characters like < and = are
 * written as-is rather than as unicode escapes. Parsing catches every exception, logs it and
 * returns null, so callers test for null instead of catching.
 */
package com.melberix.creativestore.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melberix.creativestore.utils.annotion.IgnoreGson;

import java.lang.reflect.Type;

/**
 * 创作用的 json 工具：解析失败时返回 null，不抛出
 */
public class CreativeGsonUtil {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * The exclusion strategy would apply to reading as well as writing, but only toJsonStr uses
     * this instance.
     */
    private final Gson ignoreGson = new GsonBuilder().disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(IgnoreGson.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is excluded; only annotated fields are.
                    return false;
                }
            }).create();

    private static class SingletonHolder {
        private static final CreativeGsonUtil INSTANCE = new CreativeGsonUtil();
    }

    public static CreativeGsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJsonStr(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * ignore 为 true 时跳过 @IgnoreGson 标记的字段
     */
    public String toJsonStr(Object obj, boolean ignore) {
        return (ignore ? ignoreGson : gson).toJson(obj);
    }

    /**
     * Parsing never uses ignoreGson, so annotated fields are still read from JSON.
     */
    public <T> T parseJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            CreativeLoggerUtil.e("CreativeGsonUtil", "parseJson " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    public <T> T parseJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            CreativeLoggerUtil.e("CreativeGsonUtil", "parseJson " + type + ": " + e);
            return null;
        }
    }
}
