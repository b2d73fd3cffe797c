/*
 * Subclass of GeneralWebPage that, after the base onCreate, can swap the standard back button for
 * a larger custom one. Its companion starts it with the page URI and user details as Intent
 * extras, but only once the URI's url parameter passes a scheme check. needShowStatusBar is
 * overridden to return false.
 */
package com.melberix.lunar.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.melberix.lunarb2c.R
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.util.toastError
import com.melberix.utils.util.isPadDevice
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LandGeneralWeb : GeneralWebPage() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the inherited backType; any value other than 2 leaves the default back button in
        // place.
        handleBackIcon(backType)
    }


    /**
     * Only backType 2 changes anything: iv_back is hidden, iv_back_custom is shown and wired to
     * onBackPressed, and its layout is enlarged by padding so the touch area grows while the icon
     * keeps its size.
     */
    fun handleBackIcon(backType: Int) {
        if (backType == 2) {
            findViewById<View>(R.id.iv_back).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_back_custom)?.also {
                it.visibility = View.VISIBLE
                it.setOnClickListener { view ->
                    onBackPressed()
                    // Reports the click to the analytics autotrack helper after the back action.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                val origin = it.layoutParams
                //按钮增加被点击的像素范围
                var padding = dp2px(this, 16f)
                //是否是平板设备
                val isPad = isPadDevice(this)
                //边界，平板缩减边界
                var margin = dp2px(this, 30f)
                //顶部的margin偏移量
                var offsetY = dp2px(this, 6f)
                // Phone: a 30dp icon plus 16dp padding per side gives a 62dp square, with margin
                // 30dp and offsetY 6dp. Pad: 36dp plus 24dp per side gives 84dp, with margin 22dp
                // and offsetY -2dp.
                if (isPad) {
                    //方案：平板设备
                    padding = dp2px(this, 24f)
                    margin = dp2px(this, 22f)
                    offsetY = -dp2px(this, 2f)
                    //设置大小
                    origin.width = dp2px(this, 36f) + padding * 2
                    origin.height = dp2px(this, 36f) + padding * 2
                } else {
                    //方案：手机设备
                    //设置大小
                    origin.width = dp2px(this, 30f) + padding * 2
                    origin.height = dp2px(this, 30f) + padding * 2
                }
                // The changed params are assigned back so the new size takes effect.
                it.layoutParams = origin
                //设置顶部的Y轴偏移量
                it.margin(margin, offsetY)
                //设置点击区域
                it.setPadding(padding, padding, padding, padding)
            }
        }
    }

    companion object {

        /**
         * Starts the page only when checkParam passes; otherwise an error toast is shown. A null
         * context also means nothing starts.
         */
        fun startGeneralWeb(
            context: Context?, uri: Uri?, token: String?, userId: Long, userCode: String, showOneKeyLogin: Boolean
        ) {
            if (checkParam(uri)) {
                val intent = Intent(
                    context, LandGeneralWeb::class.java
                )
                intent.putExtra("uri", uri)
                intent.putExtra("token", token)
                intent.putExtra("userid", userId)
                intent.putExtra("userCode", userCode)
                intent.putExtra("showOneKeyLogin", showOneKeyLogin)
                context?.startActivity(intent)
            } else {
                toastError("数据异常")
            }
        }

        // 校验URL
        private fun checkParam(uri: Uri?): Boolean {
            uri?.getQueryParameter("url")?.also {
                return it.startsWith("http") || it.startsWith("file://")
            }
            return false
        }

    }

    override fun needShowStatusBar(): Boolean {
        return false
    }
}
