/*
 * Two static helpers for the personal-settings package: one tests through the package manager
 * whether it is installed, the other opens an app-store details page for any package name.
 */
package com.dralatro.personalsettingauth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 读书郎个人中心（com.dralatro.personalsetting）的查询与跳转
 */
public class RBPersonalSettingAuthSDK {
    static final String PERSONAL_SETTING = "com.dralatro.personalsetting";

    /** 个人中心是否已安装（未安装即不支持授权） */
    static boolean isPersonalSettingInstalled(Context context) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(PERSONAL_SETTING, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 打开应用商店中 packageName 的页面 */
    public static void appstore(Context context, String packageName) {
        // NEW_TASK is needed because the context passed in may not be an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, a device with no store app would throw ActivityNotFoundException;
        // here nothing happens instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
