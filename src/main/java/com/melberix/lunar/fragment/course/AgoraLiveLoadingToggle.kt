/*
 * Boolean switch for the loading indicator: true shows it and false hides it.
 */
package com.melberix.lunar.fragment.course

import android.content.Context
import com.melberix.lunar.router.hideLoadingV2
import com.melberix.lunar.router.showLoadingV2
import com.melberix.lunar.util.ScreenUtils

class AgoraLiveLoadingToggle(private val context: Context) : (Boolean) -> Unit {

    override fun invoke(show: Boolean) {
        if (show) {
            // The pad check uses the application context rather than the given context, and its
            // result sets how the loading view is shown.
            context.showLoadingV2(ScreenUtils.isPad(context.applicationContext))
        } else {
            hideLoadingV2()
        }
    }

}
