/*
 * Full-screen XPopup that shows the watch_tips_port_view layout and closes itself when the user
 * taps either the wtWrap area or the wtPortContinue button.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

@SuppressLint("ViewConstructor")
class WatchTipsPortPopupView(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.watch_tips_port_view

    override fun onCreate() {
        super.onCreate()

        // Both listeners only dismiss, so tapping outside the content and pressing continue behave
        // the same.
        findViewById<View>(R.id.wtWrap).click {
            dismiss()
        }

        findViewById<View>(R.id.wtPortContinue).click {
            dismiss()
        }
    }

    companion object {
    }
}
