package com.prinetia.xzz.utils;

import android.app.Application;

/**
 * 持有 Application，由 Application.onCreate 调用 init
 */
public final class Utils {
    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    /** init 之前（如 Application.onCreate 早期的静态初始化）取当前进程的 Application */
    public static Application getApp() {
        return sApp != null ? sApp : com.blankj.utilcode.util.Utils.getApp();
    }
}
