/*
 * Shows a centered popup with the save-tips layout and sends taps on its publish and save views to
 * the two listeners given at construction; it never calls dismiss itself.
 */
package com.melberix.toolssdk.view.dialog

import android.content.Context
import android.view.View
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.core.CenterPopupView

class BcmStateChangeTipsPop(context: Context, private val save: View.OnClickListener, private val publish: View.OnClickListener) :
    CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.toolsdk_dialog_work_change_save_tips

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.publish).setOnClickListener(publish)

        findViewById<View>(R.id.save).setOnClickListener(save)
    }
}
