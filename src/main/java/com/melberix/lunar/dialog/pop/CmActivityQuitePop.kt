/*
 * Quit confirmation popup with two buttons that forward to a caller-supplied QuiteCallBack. Its
 * listeners are attached in onAttachedToWindow.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.view.View

import com.melberix.lunarb2c.R

class CmActivityQuitePop(context: Context, val callBack: QuiteCallBack) :
    QuitePopView(context), View.OnClickListener {
    override fun getLayoutResId() = R.layout.bcm_activity_quit_view
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<View>(R.id.bcmSimpleQuit).setOnClickListener(this)
        findViewById<View>(R.id.bcmSubmit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The popup stays open here; closing it is left to the callback.
            R.id.bcmSimpleQuit -> callBack.quite(v)
            R.id.bcmSubmit -> {
                // Dismisses before notifying, then always passes false as isSmallPow.
                dismiss()
                callBack.clickUpload(v, false)
            }
        }
    }

    interface QuiteCallBack {
        fun quite(view: View)
        fun clickUpload(view: View, isSmallPow: Boolean)
    }
}
