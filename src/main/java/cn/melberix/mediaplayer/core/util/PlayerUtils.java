/*
 * Static helpers shared by the player UI. They format and parse clock times, find the Activity
 * behind a Context, and sort the active network into the int codes declared below.
 */
package cn.melberix.mediaplayer.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class PlayerUtils {
    public static final int NO_NETWORK = 0;
    public static final int NETWORK_CLOSED = 1;
    public static final int NETWORK_ETHERNET = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_MOBILE = 4;
    /**
     * Returned when a network is active but its type is not Ethernet, Wi-Fi or mobile.
     */
    public static final int NETWORK_UNKNOWN = -1;

    /**
     * 毫秒转 mm:ss，满1小时为 h:mm:ss
     */
    public static String stringForTime(long timeMs) {
        // Negative input is clamped to 0, giving "00:00". 3,725,000 ms is 3725 s, so hours 1,
        // minutes 2, seconds 5, printed "1:02:05"; 65,000 ms prints "01:05".
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60, minutes = totalSeconds / 60 % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public static String stringForTime(int timeMs) {
        return stringForTime((long) timeMs);
    }

    /**
     * "h:mm:ss" / "mm:ss" / "ss" 转成秒，无法解析时为0
     */
    public static long timeToLong(String time) {
        if (time == null || time.trim().isEmpty()) return 0;
        long seconds = 0;
        try {
            // Each part multiplies the running total by 60 first: "1:02:05" gives ((1)*60+2)*60+5
            // = 3725. An empty or non-numeric part, as in "1::5", throws and yields 0.
            for (String part : time.trim().split(":")) seconds = seconds * 60 + Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        // Unwraps ContextWrapper layers recursively until an Activity appears; a Context that is
        // neither yields null.
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    /**
     * 当前网络类型：NO_NETWORK / NETWORK_CLOSED / NETWORK_ETHERNET / NETWORK_WIFI / NETWORK_MOBILE / NETWORK_UNKNOWN
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context or a missing ConnectivityManager reports NO_NETWORK.
        if (cm == null) return NO_NETWORK;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not available, is reported as NETWORK_CLOSED.
        if (info == null || !info.isAvailable()) return NETWORK_CLOSED;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET: return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI: return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE: return NETWORK_MOBILE;
            default: return NETWORK_UNKNOWN;
        }
    }
}
