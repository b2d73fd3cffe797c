package com.melberix.creativecenter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Builds the request header JSON and caches it in a static field.
 */
public class HeaderUti {
    public static String header;

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            Context context = CreativeCenterUtils.getInstance().getApplication();
            return PrivacyProxyCall.Proxy.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            return "0000000000000000";
        }
    }

    /**
     * After the first build the cached string is returned unchanged; version, locale or origin
     * changes show up only once header is cleared.
     */
    public static String getHeaderStr() {
        return header = getLocalHeader(header);
    }

    public static String getLocalHeader(String header) {
        if (!TextUtils.isEmpty(header)) {
            return header;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("platform", "android");
        jsonObject.addProperty("swvc", getAppVersionCode());
        jsonObject.addProperty("swvn", getAppVersionName());
        try {
            // URL-encoding turns spaces into "+", e.g. "Brand Model X" becomes "Brand+Model+X".
            // UTF-8 is always supported, so the catch is not expected to run.
            jsonObject.addProperty("model", URLEncoder.encode(getPhoneBrand() + " " + getPhoneModel(), "utf-8"));
        } catch (UnsupportedEncodingException ex) {
            jsonObject.addProperty("model", "unknown");
        }
        jsonObject.addProperty("resolution", getScreenResolution());
        jsonObject.addProperty("la", getLanguage());
        jsonObject.addProperty("sysv", getOsVersion());
        jsonObject.addProperty("pkg", CreativeCenterUtils.getInstance().getApplication().getPackageName());
        jsonObject.addProperty("policy", true);
        jsonObject.addProperty("appvn", getAppVersionName());
        // Carries the same Android ID as getAndroidId, but its failure fallback is fifteen zeros.
        jsonObject.addProperty("devid", getIMEI(CreativeCenterUtils.getInstance().getApplication()));
        jsonObject.addProperty("density", getDensity());
        jsonObject.addProperty("build", getAppVersionCode());
        jsonObject.addProperty("origin",CreativeCenterUtils.getInstance().origin);
        return jsonObject.toString();

    }


    /**
     * Reads Settings.Secure.ANDROID_ID and returns fifteen zeros if that throws.
     */
    public static String getIMEI(Context mContext) {
        String imei = "000000000000000";
        try {
            imei = PrivacyProxyCall.Proxy.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 版本代号
     */
    public static long getAppVersionCode() {
        Context context = CreativeCenterUtils.getInstance().getApplication().getApplicationContext();
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 if the package lookup fails.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 版本名字
     */
    public static String getAppVersionName() {
        Context context =  CreativeCenterUtils.getInstance().getApplication().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    CreativeCenterUtils.getInstance().getApplication().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getDensity() {
        Context context = CreativeCenterUtils.getInstance().getApplication();
        return context.getResources().getDisplayMetrics().densityDpi;
    }


    /**
     * Uses real metrics, so the system bars are included, e.g. "1080x2400".
     */
    public static String getScreenResolution() {
        Context context = CreativeCenterUtils.getInstance().getApplication().getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getLanguage() {
        Context context = CreativeCenterUtils.getInstance().getApplication().getApplicationContext();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Country comes before language, e.g. "CN-zh". A locale with no country gives "-en".
        return country + "-" + language;
    }

    /**
     * 获取操作系统的版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

}
