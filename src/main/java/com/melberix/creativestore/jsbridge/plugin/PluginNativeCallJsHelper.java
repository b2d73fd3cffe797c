/*
 * Sends messages from native code to JavaScript in a DWebView through its pluginPostMessageAsync
 * handler and turns the replies into PluginPostMsgResult objects for a listener. The view is held
 * weakly and must be set by init first; without a live view, messages are dropped. initPlugin and
 * postPluginMsgAsync share the same reply handling.
 */
package com.melberix.creativestore.jsbridge.plugin;

import com.melberix.creativestore.bean.InitPluginMsg;
import com.melberix.creativestore.dsbridge.DWebView;
import com.melberix.creativestore.dsbridge.OnReturnValue;
import com.dranorel.creativestore.jsbridge.bean.PluginPostMsgResult;
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import java.lang.ref.WeakReference;

public class PluginNativeCallJsHelper {
    /**
     * A weak reference does not keep the web view from being garbage collected.
     */
    private WeakReference<DWebView> mWebReference;


    public void init(DWebView webView) {
        mWebReference = new WeakReference<>(webView);
    }

    private DWebView fetchWebView() {
        if (checkWebView()) {
            return mWebReference.get();
        } else
            return null;
    }

    private boolean checkWebView() {
        return mWebReference != null && mWebReference.get() != null;
    }

    /**
     * 给js发送消息，并对回传数据进行处理。
     *
     * @param type 消息类型
     * @param msg  消息内容
     */
    public <T> void pluginPostMessageAsync(String type, String msg, OnReturnValue<T> onReturnValue) {
        // With no live view the call returns without invoking onReturnValue, so the caller gets no
        // reply at all; otherwise type and msg go as a two-element argument array.
        CreativeLoggerUtil.d("nemolog   pluginPostMessageAsync", type + "\n" + msg);
        DWebView dWebView = fetchWebView();
        if (dWebView == null) {
            return;
        }
        dWebView.callHandler("pluginPostMessageAsync", new String[]{type, msg}, onReturnValue);
    }

    public void initPlugin(String pluginName, String pluginType, PluginMsgResultListener msgResultListener) {
        // The plugin name and type are serialized to JSON and sent as an INIT_PLUGIN message.
        InitPluginMsg initPluginMsg = new InitPluginMsg(pluginName, pluginType);
        pluginPostMessageAsync("INIT_PLUGIN", CreativeGsonUtil.getInstance().toJsonStr(initPluginMsg), new OnReturnValue<Object>() {

            @Override
            public void onValue(Object value) {
                // Any failure, including a null reply or JSON that does not parse, becomes an
                // error result with is_success false, error_type NATIVE_LOAD_ERROR and the
                // exception text as error_msg.
                try {
                    PluginPostMsgResult result = CreativeGsonUtil.getInstance().parseJson(value.toString(), PluginPostMsgResult.class);
                    msgResultListener.onResult(result);
                } catch (Exception e) {
                    PluginPostMsgResult errorResult = new PluginPostMsgResult();
                    errorResult.setIs_success(false);
                    errorResult.setError_type("NATIVE_LOAD_ERROR");
                    errorResult.setError_msg(e.toString());
                    msgResultListener.onResult(errorResult);
                }

            }
        });
    }

    public void postPluginMsgAsync(String pluginMsg, PluginMsgResultListener msgResultListener) {
        // pluginMsg is passed through unchanged as POST_MSG_TO_PLUGIN_ASYNC; replies are handled
        // exactly as in initPlugin.
        pluginPostMessageAsync("POST_MSG_TO_PLUGIN_ASYNC", pluginMsg, new OnReturnValue<Object>() {

            @Override
            public void onValue(Object value) {
                try {
                    PluginPostMsgResult result = CreativeGsonUtil.getInstance().parseJson(value.toString(), PluginPostMsgResult.class);
                    msgResultListener.onResult(result);
                } catch (Exception e) {
                    PluginPostMsgResult errorResult = new PluginPostMsgResult();
                    errorResult.setIs_success(false);
                    errorResult.setError_type("NATIVE_LOAD_ERROR");
                    errorResult.setError_msg(e.toString());
                    msgResultListener.onResult(errorResult);
                }

            }
        });
    }
}
