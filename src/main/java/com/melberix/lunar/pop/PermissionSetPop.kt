/*
 * Shows a centered prompt with a title, a settings button and a close button, and uses a
 * pad-specific layout when isPadDevice is true. It does not act on the clicks itself; each click
 * is forwarded to the callback that the owner registers through the matching setter.
 */
package com.melberix.lunar.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

@SuppressLint("ViewConstructor")
class PermissionSetPop(
    context: Context,
    val title: String,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return if (isPadDevice(context)) {
            R.layout.dialog_permission_set_pad
        } else {
            R.layout.dialog_permission_set
        }
    }

    /**
     * Both callbacks are read at click time, so one registered after the popup is shown still
     * takes effect. If none is set, the click does nothing.
     */
    private var setlistener: (() -> Unit)? = null
    private var closelistener: (() -> Unit)? = null

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.tv_set).click {
            setlistener?.invoke()
        }
        findViewById<TextView>(R.id.tv_title).text = title

        findViewById<View>(R.id.iv_close).click {
            closelistener?.invoke()
        }
    }

    fun setClickSetListener(listener: () -> Unit) {
        setlistener = listener
    }

    fun setClickCloseListener(listener: () -> Unit) {
        closelistener = listener
    }
}
