// Replacement (Instacapture is served only by JitPack/jcenter): captures the activity's window by drawing its decor
// view into a Bitmap, on the main thread, and hands it to the listener.
package com.tarek360.instacapture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener

object Instacapture {
    fun capture(activity: Activity, listener: SimpleScreenCapturingListener) {
        activity.runOnUiThread {
            val view = activity.window?.decorView
            if (view == null || view.width <= 0 || view.height <= 0) {
                listener.onCaptureFailed(IllegalStateException("the window has no size yet"))
                return@runOnUiThread
            }
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            listener.onCaptureComplete(bitmap)
        }
    }
}
