/*
 * String constants naming the web-side handlers that native code calls. Each one is a handler name
 * prefixed with the bluetooth namespace.
 */
package com.dranorel.creativestore.jsbridge.consts;

/**
 * 原生主动通知网页的蓝牙事件（bluetooth 命名空间下的处理函数）
 */
public class NativeCallJsConst {
    public static final String PERIPHERAL = "bluetooth.peripheral";
    public static final String NOTIFICATION = "bluetooth.notification";
    public static final String DISCONNECT = "bluetooth.disconnect";
    public static final String PERMISSIONSTATE = "bluetooth.permissionState";
}
