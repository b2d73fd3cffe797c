/*
 * Returns true when any ABI in Build.SUPPORTED_ABIS contains x86, which also matches x86_64.
 */
package com.melberix.lunar.util;

import android.os.Build;

public class OSUtil {

    /**
     * 判断设备是否支持x86架构
     */
    public static boolean isX86Abi() {
        boolean isX86 = false;
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        for (String abi : supportedAbis) {
            if (abi.contains("x86")) {
                isX86 = true;
                break;
            }
        }
        return isX86;
    }

}
