/*
 * Small helpers for the IM view: a debounced click listener, a null-tolerant pixel dimension
 * lookup, and a custom top-centered toast. On API 23 and 25 the toast's internal handler is
 * swapped for a wrapper that catches exceptions before the toast is shown.
 */
package cn.melberix.cv.imview.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.ui.CvIMView
import com.melberix.utils.util.CuScreenUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.lang.reflect.Field

/**
 * Each call captures its own lastClickTime, so the window l (in milliseconds) applies per binding;
 * with l = 500, taps at 1000 and 1300 ms run the listener once, and a tap at 1600 runs it again.
 */
internal fun View.click(l: Long = 500, listener: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val currTime = SystemClock.elapsedRealtime()
        // A negative difference also passes, so a stored time later than the current clock never
        // blocks clicks.
        if (currTime - lastClickTime > l || currTime - lastClickTime < 0) {
            lastClickTime = currTime
            listener(it)
        }

        // Runs on every tap, including taps the debounce dropped.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * Yields 0 instead of throwing when the context or its resources are null.
 */
fun Context?.dimen(@DimenRes resId: Int): Int =
    this?.resources?.getDimensionPixelOffset(resId) ?: 0

fun CvIMView.showIMToast(s: String?) {
    context?.applicationContext?.also { context ->
        val contentView = TextView(context)
        contentView.setBackgroundResource(R.drawable.im_shape_solid_black_70_r6)
        contentView.setPadding(
            context.dimen(R.dimen.dp_14),
            context.dimen(R.dimen.dp_9),
            context.dimen(R.dimen.dp_14),
            context.dimen(R.dimen.dp_9)
        )
        contentView.setTextColor(Color.WHITE)
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dimen(R.dimen.sp_12).toFloat())
        contentView.text = s
        val toast = Toast(context)
        // Here width is the CvIMView's width, not the toast's: with a 1080 px screen and a 1000 px
        // view, the x offset is 40 minus dp_10.
        toast.setGravity(
            Gravity.CENTER_HORIZONTAL or Gravity.TOP,
            (CuScreenUtils.getScreenWidth() - width) / 2 - context.dimen(R.dimen.dp_10),
            context.dimen(R.dimen.dp_30)
        )
        toast.view = contentView

        // The handler is replaced before show() so that the wrapper is in place when show() posts
        // work to it.
        fixToastErrorOnAndroid7(toast)

        toast.show()
    }
}

@SuppressLint("DiscouragedPrivateApi", "SoonBlockedPrivateApi")
private fun fixToastErrorOnAndroid7(toast: Toast) {
    val sdkInt = Build.VERSION.SDK_INT
    // Only API 25 (N_MR1) and API 23 (M) take this path; other versions leave the toast untouched.
    if (sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.M) {
        try {
            val field: Field = Toast::class.java.getDeclaredField("mTN")
            field.isAccessible = true
            val obj: Any = field[toast]
            val tnField: Field = field.type.getDeclaredField("mHandler")
            tnField.isAccessible = true
            // If the field holds something other than a Handler, mHandler is null and the wrapper
            // drops every message.
            val tnHandler = tnField[obj] as? Handler
            val mHandler = tnHandler
            @SuppressLint("HandlerLeak", "ToastLackOfReturn")
            val wrapHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    try {
                        // Delegates to the original handler, printing whatever it throws instead
                        // of letting it reach the main looper.
                        mHandler?.handleMessage(msg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            tnField[obj] = wrapHandler
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
