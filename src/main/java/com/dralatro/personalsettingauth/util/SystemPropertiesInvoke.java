/*
 * Reads Android system properties by looking up the SystemProperties class through reflection on
 * every call. Any lookup or invocation failure falls back to an empty string or the caller's
 * default.
 */
package com.dralatro.personalsettingauth.util;

import java.lang.reflect.Method;

/**
 * 读系统属性（android.os.SystemProperties 为隐藏 API，经反射调用）；读不到时返回默认值
 */
public class SystemPropertiesInvoke {
    public static String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getInt(String key, int def) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            // def is also passed to the platform method, so an unset key yields def too.
            return (Integer) getInt.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
