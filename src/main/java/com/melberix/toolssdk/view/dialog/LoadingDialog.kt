/*
 * Dialog whose whole content is the tip text, centred with 48 px padding on each side. It is not
 * cancelable, so neither back nor outside taps dismiss it, and callers must call dismiss.
 */
package com.melberix.toolssdk.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

/** 文案可配置的loading弹窗 */
class LoadingDialog(context: Context, private val tip: String?) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(TextView(context).apply { text = tip; gravity = Gravity.CENTER; setPadding(48, 48, 48, 48) })
    }
}
