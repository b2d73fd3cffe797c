/*
 * Filters taps: a call within 500 ms of the last accepted one returns true, and only accepted
 * calls move the shared timestamp.
 */
package com.dranorel.creativecenter.utils;

/**
 * 防止快速重复点击的工具类
 *
 */
public final class CreativeXClickUtil {
    private static long mLastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeDuration = time - mLastClickTime;
        if (timeDuration < 500) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

}
