package com.melberix.creativestore.dsbridge;

/**
 * 原生调用 js 方法后 js 的返回值
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
