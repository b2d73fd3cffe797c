/*
 * Single-method callback that receives the result of handling a plugin message.
 */
package com.melberix.creativestore.jsbridge.listener;

import com.dranorel.creativestore.jsbridge.bean.PluginPostMsgResult;

/**
 * 插件消息的处理结果
 */
public interface PluginMsgResultListener {
    void onResult(PluginPostMsgResult result);
}
