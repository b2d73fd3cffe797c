/*
 * Sends messages from the app into page script through the X5DWebView set by init. The view is
 * held weakly, so every call first fetches it and does nothing before init or once the view is
 * gone. The postMsg methods target the script's "postMessage" or "postMessageAsyn" handler with a
 * type and a payload. The typed helpers serialize a bean into a JSONObject and call a handler
 * named by NativeCallJsConst.
 */
package com.dranorel.creativestore.jsbridge;

import wendu.dsbridge.X5DWebView;
import wendu.dsbridge.OnReturnValue;
import com.dranorel.creativestore.jsbridge.bean.ConnectData;
import com.dranorel.creativestore.jsbridge.bean.NotificationReturnData;
import com.dranorel.creativestore.jsbridge.bean.PeripheralReturnData;
import com.melberix.creativestore.jsbridge.bean.StateReturnData;
import com.dranorel.creativestore.jsbridge.consts.NativeCallJsConst;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 原生调用 JS 的逻辑
 */
public class NativeCallJsHelper {

    /**
     * Weak, so this helper does not keep the view alive. It stays null until init is called.
     */
    private WeakReference<X5DWebView> mWebReference;


    public void init(X5DWebView webView) {
        mWebReference = new WeakReference<>(webView);
    }

    /**
     * get() is read once in the check and again for the return, so callers still null-check the
     * result.
     */
    private X5DWebView fetchWebView() {
        if (checkWebView()) {
            return mWebReference.get();
        } else {
            return null;
        }
    }

    private boolean checkWebView() {
        return mWebReference != null && mWebReference.get() != null;
    }

    public void postMsg(String type, String msg) {
        postMsg(type, msg, true, null);
    }

    public <T> void postMsgAsync(String type, String msg, OnReturnValue<T> returnValue) {
        postMsg(type, msg, false, returnValue);
    }

    /**
     * sync picks the script handler name. For example, postMsg("X", "{}") calls "postMessage" with
     * ["X", "{}"] and no return callback.
     */
    public <T> void postMsg(String type, String msg, boolean sync, OnReturnValue<T> returnValue) {
        CreativeLoggerUtil.d("nemolog   postMsg", sync + " " + type + "\n" + msg);
        X5DWebView webView = fetchWebView();
        if (webView == null) return;
        webView.callHandler(sync ? "postMessage" : "postMessageAsyn", new String[]{type, msg}, returnValue);
    }

    public void postDelay(Runnable runnable, int delay) {
        X5DWebView webView = fetchWebView();
        if (webView == null) return;
        // The runnable goes onto the view's own queue and is dropped silently when no view is
        // available.
        webView.postDelayed(runnable, delay);
    }

    /**
     * Passes msg as the only argument and registers no return callback.
     */
    private void callHandler(String type, Object msg) {
        X5DWebView webView = fetchWebView();
        if (webView == null) return;
        webView.callHandler(type, new Object[]{msg});
    }


    public void peripheral(PeripheralReturnData peripheralReturnData) {
        try {
            // The bean is serialized to a JSON string and then parsed into a JSONObject, so the
            // script receives an object. A JSONException is printed, and nothing is sent.
            callHandler(NativeCallJsConst.PERIPHERAL, new JSONObject(CreativeGsonUtil.getInstance().toJsonStr(peripheralReturnData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void notification(NotificationReturnData notificationReturnData) {
        try {
            callHandler(NativeCallJsConst.NOTIFICATION, new JSONObject(CreativeGsonUtil.getInstance().toJsonStr(notificationReturnData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * [NoResult]
     */
    public void disconnect(ConnectData connectData) {
        try {
            callHandler(NativeCallJsConst.DISCONNECT, new JSONObject(CreativeGsonUtil.getInstance().toJsonStr(connectData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * [NoResult]
     */
    public void permissionState(StateReturnData stateReturnData) {
        try {
            callHandler(NativeCallJsConst.PERMISSIONSTATE, new JSONObject(CreativeGsonUtil.getInstance().toJsonStr(stateReturnData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
