package com.dranorel.creativestore.jsbridge.listener;

/**
 * The answer to an asynchronous plugin message; success and failure both complete the page's call.
 */
public interface PluginMsgResultListener {
    void onSuccess(Object result);

    void onFail(Object result);
}
