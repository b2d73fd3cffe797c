/*
 * Checks whether the app may post notifications and opens the system page for them; both
 * openNotificationSettings overloads build the same Intent through settingsIntent.
 */
package com.prinetia.xzz.utils.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知开关：查询，以及打开本应用的通知设置页（8.0 以下为应用详情页）
 */
public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static boolean enabledNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static Intent settingsIntent(Context context) {
        // From Android 8.0 the notification settings page takes the package as an extra; older
        // versions open the app details page with a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = settingsIntent(context);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 从设置页返回时在 onActivityResult 收到 requestCode */
    public static void openNotificationSettings(Activity activity, int requestCode) {
        // Without the new-task flag the result comes back to this activity in onActivityResult.
        activity.startActivityForResult(settingsIntent(activity), requestCode);
    }
}
