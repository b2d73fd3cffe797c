/*
 * Shows short toasts with a custom layout, keeping the most recent one in mToast. Each public
 * method first builds a fresh toast with createToast, which cancels the previous one, then
 * optionally sets its gravity and offset, and finally calls show, which falls back to a plain
 * system toast if the custom one cannot be shown.
 */
package com.dranorel.creativecenter.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.creativecenter.R;

public class CreativeToastUtil {
    /**
     * Holds the last custom toast so the next call can cancel it, letting a new message replace
     * the previous one instead of queueing behind it.
     */
    private static Toast mToast;

    private static void createToast(Context context, CharSequence text, int minKind) {
        // Inflation and the toast itself use the application context; the layout must contain a
        // TextView with id toast.
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.robotcreative_toast, null); //得到加载view
        TextView tv = (TextView) layout.findViewById(R.id.toast);// 得到TextView
        tv.setText(text);// 设置字符串
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = new Toast(context.getApplicationContext());// 创建toast
        mToast.setDuration(minKind);// 设置显示时间
        mToast.setView(layout);
    }

    private static void show(Context context, CharSequence text, int minKind) {
        if (mToast != null) {
            try {
                mToast.show();
            } catch (Exception e) {
                // If showing the custom toast throws, a standard toast with the same text and
                // duration is shown instead.
                Toast.makeText(context, text, minKind).show();
            }
        } else {
            Toast.makeText(context, text, minKind).show();
        }
    }

    //默认底部中间
    public static void showDefaultShortToast(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        createToast(context, text, Toast.LENGTH_SHORT);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Bottom, full width, lifted by 4% of the real screen height: a 2400 px tall display gives
        // a 96 px offset.
        setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, (int)(dm.heightPixels*0.04));
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showDefaultShortToast(final Context context, final int textRes) {
        if (context == null) {
            return;
        }
        showDefaultShortToast(context, context.getString(textRes));
    }

    //网络错误弹框
    public static void showNetErrorToast(final Context context){
        if (context == null) {
            return;
        }
        final int id = R.string.creative_network_error;
        // No gravity is set, so this toast appears at the default toast position.
        createToast(context, context.getString(id), Toast.LENGTH_SHORT);
        show(context, context.getString(id), Toast.LENGTH_SHORT);
    }

    //顶部中间
    public static void showTopCenterShortToast(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        createToast(context, text, Toast.LENGTH_SHORT);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Top, full width, 2% of the real height down: 48 px on a 2400 px display.
        setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, (int)(dm.heightPixels*0.02));
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void setGravity(int gravity, int xOffset, int yOffset){
        // Does nothing when no toast has been created yet.
        if (null != mToast) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

}
