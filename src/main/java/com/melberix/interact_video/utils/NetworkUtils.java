/*
 * Static, non-instantiable helper that asks ConnectivityManager whether the device has a connected
 * active network.
 */
package com.melberix.interact_video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * 当前有可用（已连接）的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
