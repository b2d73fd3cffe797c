/*
 * Shows one custom toast at a time, and only on the main thread. Each showToast cancels the toast
 * held in sToast and creates a new one. build swaps its default view for an inflated layout with
 * an icon chosen by type. The toast then passes through fixToastErrorOnAndroid7 and is shown.
 */
package com.melberix.lunar.util

import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.melberix.lunar.MainApplication
import com.melberix.lunarb2c.R

object RxToast {
    /**
     * The last toast shown; it is replaced on every call and reset to null when its view detaches,
     * so at most one toast is tracked.
     */
    private var sToast: Toast? = null


    @JvmStatic
    fun showToast(resId: Int, type: Int, duration: Int = Toast.LENGTH_SHORT) {
        // Calls from other threads are dropped silently, with no toast and no error.
        if (!isMainThread()) return
        sToast?.cancel()
        sToast = null
        sToast = Toast.makeText(
            MainApplication.get(),
            resId,
            duration
        )
        build(sToast!!, type).setText(resId)
        fixToastErrorOnAndroid7(sToast!!)
        sToast?.show()
    }

    @JvmStatic
    fun showToast(text: String?, type: Int, duration: Int = Toast.LENGTH_SHORT) {
        if (!isMainThread()) return
        // Null or empty text shows nothing and leaves any current toast running.
        if (TextUtils.isEmpty(text)) {
            return
        }
        sToast?.cancel()
        sToast = null
        sToast = Toast.makeText(
            MainApplication.get(),
            text,
            duration
        )
        build(sToast!!, type).setText(text)
        fixToastErrorOnAndroid7(sToast!!)
        sToast?.show()
    }

    private fun isMainThread(): Boolean {
        // On a thread without a looper, myLooper is null, so this returns false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * type 0 shows the success icon, 1 the warning icon and 2 hides the icon; any other value,
     * such as 3 from toastWarn, leaves the icon as the layout inflates it. Returns the text view
     * so the caller sets the text on the new view.
     */
    fun build(toast: Toast, type: Int): TextView {
        val contentView: View = LayoutInflater.from(MainApplication.get())
            .inflate(R.layout.view_toast_tv, null)

        // When the view leaves its window, the listener removes itself and clears sToast if it still holds this toast.
        contentView.getViewTreeObserver().addOnWindowAttachListener(object :
            ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {
            }
            override fun onWindowDetached() {
                contentView.getViewTreeObserver()?.removeOnWindowAttachListener(this)
                if (sToast === toast) {
                    sToast?.cancel()
                    sToast = null
                }
            }
        })

        contentView.setBackgroundResource(R.drawable.shape_circle_rect_light_green)
        val tv = contentView.findViewById<TextView>(R.id.tv_center)
        val iv_icon = contentView.findViewById<ImageView>(R.id.iv_success)
        when(type){
            0 ->{
                iv_icon.visibility = View.VISIBLE
                iv_icon.setImageResource(R.drawable.icon_toast_success)
            }
            1 ->{
                iv_icon.visibility = View.VISIBLE
                iv_icon.setImageResource(R.drawable.icon_toast_warm)
            }
            2 -> {
                iv_icon.visibility = View.GONE
            }
        }

        // Sits at the top, offset down by 8% of the screen height: 2000 pixels gives 160.
        toast.setGravity(
            Gravity.TOP,
            0,
            (MainApplication.get()!!.resources.displayMetrics.heightPixels * 0.08F).toInt()
        )
        toast.setView(contentView)
        return tv
    }
}
