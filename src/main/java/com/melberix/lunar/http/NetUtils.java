/*
 * Base class whose dispose does nothing; subclasses may override it.
 */
package com.melberix.lunar.http;

/**
 * 网络请求工具的基类。子类的请求随页面生命周期（bindRxLifeCycle）结束，
 * 这里不另外持有订阅，dispose 时没有要取消的。
 */
public class NetUtils {

    public void dispose() {
    }
}
