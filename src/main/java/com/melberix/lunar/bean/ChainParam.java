/*
 * Builds a string-keyed parameter map through chained calls. create() or create(key, value) starts
 * an instance, each put returns the same object, and map() returns the backing ArrayMap itself.
 */
package com.melberix.lunar.bean;

import android.util.ArrayMap;

import java.util.Map;

public class ChainParam {
    private Map<String, Object> params = new ArrayMap<>();

    /**
     * This constructor is private, so instances come only from the create factories.
     */
    private ChainParam() {

    }

    public static ChainParam create() {
        return new ChainParam();
    }

    public static ChainParam create(String key, Object object) {
        return create().put(key, object);
    }

    public ChainParam put(String key, Object object) {
        // A repeated key replaces the earlier value.
        params.put(key, object);
        return this;
    }

    public Map<String, Object> map() {
        return params;
    }
}
