/*
 * Static helpers for runtime permissions: two checks of whether permissions are granted, and a
 * launcher for the app's system settings page. Both checks return true below API 23 and stop at
 * the first permission that fails. hasPermission also consults app ops on devices whose
 * Build.BRAND is not one of two listed values, so a permission that is granted but set to ignored
 * in app ops counts as missing.
 */
package com.melberix.lunar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * 动态权限工具类
 */

public class PermissionUtils {

    /**
     * 判断某些权限是否允许
     *
     * @param permission 权限
     */
    public static boolean checkPermission(Context context, String[] permission) {
        // Below API 23 this returns true without checking. An empty array also returns true.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String aPermission : permission) {
                // Only an explicit denial fails; checking stops at the first denied permission.
                if (context.checkSelfPermission(aPermission) == PackageManager.PERMISSION_DENIED) {
                    // 有权限被禁用
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 跳转到权限设置页面
     */
    public static void simpleSetting(Context context) {
        // Opens this app's details settings screen; if starting that screen throws, it opens the
        // general settings screen instead.
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            // 抛出异常就直接打开设置页面
            context.startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    /**
     * @param context  上下文
     * @param permissions 权限
     */
    public static boolean hasPermission(Context context, String... permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // For the two brand values checked here, only the standard grant check runs and
                // app ops are not consulted.
                if ("Xiaomi".equals(Build.BRAND) || "Redmi".equals(Build.BRAND)) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                } else {
                    String op = AppOpsManagerCompat.permissionToOp(permission);
                    // A permission with no app-op gets only the standard check.
                    int mode = TextUtils.isEmpty(op) ? AppOpsManagerCompat.MODE_ALLOWED
                            : AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                    if (mode == AppOpsManagerCompat.MODE_IGNORED) {
                        result = false;
                        break;
                    }
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

}
