/*
 * Passes every proxied call straight to the wrapped object through reflection, so the proxy
 * behaves like the original object.
 */
package com.melberix.lunar.hook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IPackageManager 的代理处理器：每个调用都转给被包住的原服务对象，
 * 原服务抛出的异常原样抛给调用方。
 */
public class PmsHookBinderInvocationHandler implements InvocationHandler {

    private final Object base;

    public PmsHookBinderInvocationHandler(Object base) {
        this.base = base;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the same exception the original method
            // threw, not InvocationTargetException.
            throw e.getCause();
        }
    }
}
