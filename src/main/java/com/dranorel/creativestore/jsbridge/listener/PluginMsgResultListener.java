package com.dranorel.creativestore.jsbridge.listener;

/**
 * Declares no methods, so it works only as a type.
 */
public interface PluginMsgResultListener {
}
