/*
 * Builds a JSON string describing the device and app from Android's Build constants, the display
 * metrics, the connectivity service and the package manager. Every lookup that needs a Context
 * takes the application Context held by PlatformConfig, so PlatformConfig.setContext has to run
 * first. The two version lookups turn a failed package lookup into 0 or an empty string instead of
 * throwing.
 */
package cn.melberix.android.account.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * 设备信息，请求头 X-MelbeRix-Mobile-Requested 的内容
 */
public class DeviceInformationUtil {

    /**
     * 设备信息 JSON 串，调用方再补充 build、origin 等字段
     */
    public static String getHeader() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("brand", getPhoneBrand());
            json.put("model", getPhoneModel());
            json.put("os_version", getOsVersion());
            json.put("net", getCurrentNetType());
            json.put("resolution", getScreenResolution());
            json.put("density", getDensity());
            json.put("device_id", getIMEI(PlatformConfig.getContext()));
            json.put("version", getAppVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Looks up this app's own package with no extra flags. It throws when there is no context or
     * the lookup fails, and each caller turns that into a default.
     */
    private static PackageInfo packageInfo() throws Exception {
        Context context = PlatformConfig.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static long getAppVersionCode() {
        try {
            // PackageInfoCompat joins versionCode and, on newer systems, versionCodeMajor into one
            // long.
            return androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String getAppVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static float getDensity() {
        return PlatformConfig.getContext().getResources().getDisplayMetrics().density;
    }

    public static String getScreenResolution() {
        DisplayMetrics dm = PlatformConfig.getContext().getResources().getDisplayMetrics();
        // Pixel width and height are joined by '*', so a 1080 by 2340 screen gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * "WIFI"、"MOBILE" 或没有网络时的 "NONE"
     */
    @SuppressLint("MissingPermission")
    public static String getCurrentNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) PlatformConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null active network, or one that is not connected yet, counts as no network.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            // Every connected type other than Wi-Fi is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            // A missing permission or a null service also ends here and is reported as NONE.
            return "NONE";
        }
    }

    /**
     * 系统不再允许普通应用读取 IMEI，用 ANDROID_ID 标识设备
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so an empty string is returned and the header gets a string
        // rather than null.
        return id == null ? "" : id;
    }
}
