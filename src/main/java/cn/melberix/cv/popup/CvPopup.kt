/*
 * Holds shared popup appearance defaults and the last long-press point, and creates a PopupEditor
 * for a given context as the entry point for building popups.
 */
package cn.melberix.cv.popup

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import androidx.annotation.ColorInt
import cn.melberix.cv.popup.core.PopupEditor

object CvPopup {

    val primaryColor = Color.parseColor("#121212")

    val animationDuration = 300

    val statusBarBgColor by lazy { Color.parseColor("#55000000") }

    var shadowBgColor = Color.parseColor("#7F000000")

    val isLightStatusBar = 0

    @ColorInt
    val navigationBarColor = 0

    val isLightNavigationBar = 0

    /**
     * Readable anywhere but writable only inside this object; clearLongClickPoint resets it to
     * null.
     */
    var longClickPoint: PointF? = null
        private set

    fun clearLongClickPoint() {
        longClickPoint = null
    }

    @JvmStatic
    fun with(context: Context): PopupEditor {
        return PopupEditor(context)
    }

}
