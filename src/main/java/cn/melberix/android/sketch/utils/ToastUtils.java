/*
 * Shows short, centered toasts; only the application context is held, so no Activity stays
 * referenced.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private final Context context;

    public ToastUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showCenterShortToast(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showNoPermisson() {
        // Fixed message for a missing storage permission.
        showCenterShortToast("没有存储权限，请在设置中开启");
    }
}
