/*
 * Groups pass-through static wrappers for privacy-related system calls, so each such call goes
 * through one class. Most methods forward directly. getLine1Number and getSerial catch
 * SecurityException and return null or Build.UNKNOWN instead, so a caller without the permission
 * gets a value rather than a crash. @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.melberix.lunar.hook;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

/**
 * 隐私相关系统调用的统一入口：剪贴板、设备标识、手机号、定位都经由这里调用，不直接调用系统 API。
 * 设备标识类读取在没有权限时不抛异常，而是返回缺省值（见各方法）。
 */
@Keep
public class PrivacyProxyCall {

    public static class Proxy {

        /** Settings.Secure 的读取（ANDROID_ID、enabled_notification_listeners 等）。 */
        public static String getString(ContentResolver resolver, String name) {
            return Settings.Secure.getString(resolver, name);
        }

        public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
            manager.setPrimaryClip(clip);
        }

        public static ClipData getPrimaryClip(ClipboardManager manager) {
            return manager.getPrimaryClip();
        }

        /** 没有读取手机号的权限时返回 null。 */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getLine1Number(TelephonyManager manager) {
            try {
                return manager.getLine1Number();
            } catch (SecurityException e) {
                return null;
            }
        }

        @SuppressLint("MissingPermission")
        public static void requestLocationUpdates(LocationManager manager, String provider, long minTimeMs,
                                                  float minDistanceM, LocationListener listener) {
            // The call is forwarded unchanged with lint's permission check suppressed, so the
            // caller must already hold location permission or the system call throws
            // SecurityException.
            manager.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener);
        }

        /** 序列号；没有权限（Android 10 起普通应用都没有）时返回 Build.UNKNOWN，供静态字段初始化使用。 */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getSerial() {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                return Build.UNKNOWN;
            }
        }
    }
}
