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

    public static Application getApp() {
        return sApp;
    }
}
