/*
 * Reports whether the active network is connected, and whether it is Wi-Fi or mobile, through the
 * deprecated NetworkInfo API; all three checks share activeNetwork.
 */
package com.prinetia.xzz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
@SuppressWarnings("deprecation")
public final class NetworkHelper {
    private NetworkHelper() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The service is looked up from the application context, so the Context passed in is not
        // held by it.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both end up as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connected alone is not enough; the type must match, so networks of other types, such as
        // ethernet, return false here and in isMobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
