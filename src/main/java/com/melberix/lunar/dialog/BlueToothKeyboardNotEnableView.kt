/*
 * Shows a centered popup whose layout depends on whether the device is a pad, with a close control
 * that dismisses it.
 */
package com.melberix.lunar.dialog

import android.content.Context
import android.view.View
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

class BlueToothKeyboardNotEnableView(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return if (isPadDevice()) R.layout.layout_bluetooth_keyboard_not_used_pad else R.layout.layout_bluetooth_keyboard_not_used
    }

    fun initViews() {
        val ivClose = findViewById<View?>(R.id.ivClose)
        ivClose?.click {
            dismiss()
        }
    }

    /**
     * Runs the parent setup first so the layout exists before initViews looks up ivClose; if
     * ivClose is missing, no close handler is attached.
     */
    public override fun initPopupContent() {
        super.initPopupContent()
        initViews()
    }

}
