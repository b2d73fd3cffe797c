/*
 * Installs a process-wide handler for uncaught exceptions that runs the caller's callback first
 * and then passes the exception to the handler installed before; get() returns the single
 * instance.
 */
package com.prinetia.xzz.utils;

import android.content.Context;

/**
 * 未捕获异常时先回调（用于上报退出事件），再交给原来的处理器
 */
public final class CrashUtil {
    private static final CrashUtil INSTANCE = new CrashUtil();

    public interface ExceptionCallBack {
        void onException();
    }

    private CrashUtil() {
    }

    public static CrashUtil get() {
        return INSTANCE;
    }

    /** needCaught 为 false 时不拦截 */
    public void init(Context context, ExceptionCallBack callBack, boolean needCaught) {
        if (!needCaught) return;
        // Captured before replacing it, so the earlier handler still receives the crash; calling
        // init twice chains both wrappers.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                if (callBack != null) callBack.onException();
            } finally {
                if (previous != null) previous.uncaughtException(thread, e);
            }
        });
    }
}
