/*
 * Turns a scan error into a short Chinese message for the user. Three BleScanException reasons get
 * their own text; any other reason, or any other Throwable, gets the general failure text.
 */
package com.dranorel.creativestore.utils;

import android.content.Context;

import com.polidea.rxandroidble2_melberix.exceptions.BleScanException;

/**
 * 蓝牙扫描异常转为提示文字
 */
public class ScanExceptionHandler {
    public static String handleException(Context context, Throwable throwable) {
        if (!(throwable instanceof BleScanException)) {
            return "蓝牙扫描失败";
        }
        switch (((BleScanException) throwable).getReason()) {
            case BleScanException.BLUETOOTH_DISABLED:
                return "蓝牙未打开";
            case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                return "设备不支持蓝牙";
            case BleScanException.LOCATION_PERMISSION_MISSING:
                return "缺少定位权限";
            default:
                return "蓝牙扫描失败";
        }
    }
}
