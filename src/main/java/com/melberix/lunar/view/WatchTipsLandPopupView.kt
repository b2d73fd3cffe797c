/*
 * A full-screen tips popup that uses the watch_tips_land_view layout. Tapping either the wrapper
 * view or the continue view dismisses it.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

class WatchTipsLandPopupView(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.watch_tips_land_view
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<View>(R.id.wtLandWrap).click { dismiss() }
        findViewById<View>(R.id.wtLandContinue).click { dismiss() }
    }

    companion object
}
