/*
 * Describes one request: subclasses supply the URL and response handler and may set the body bytes
 * and headers that HTTPServer sends.
 */
package com.melberix.cmappupdate.http.advanced;

import com.melberix.cmappupdate.request.AdvancedResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求：有 data 时以 POST 发送，否则 GET；结果交给 getAdvancedResponseHandler()
 */
public abstract class HttpAdvancedRequest<T> {
    /**
     * Null means GET; any array, even an empty one, makes HTTPServer send a POST.
     */
    protected byte[] data;
    protected final Map<String, String> headerInfo = new HashMap<>();

    public abstract String getUrl();

    public abstract AdvancedResponseHandler<?> getAdvancedResponseHandler();

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaderInfo() {
        return headerInfo;
    }
}
