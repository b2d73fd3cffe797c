package cn.melberix.cvcamerax

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.melberix.CvCamerax.R

/**
 * 无相机（及麦克风）权限时盖在预览上的提示，点击“去设置”交给外部处理
 * Shown over the preview while the camera (and microphone) permission is missing
 */
class PermissionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val tvTips = TextView(context).apply { setTextColor(resources.getColor(R.color.white)) }
    private val tvGoSetting = TextView(context).apply {
        setText(R.string.camerax_go_setting)
        setTextColor(resources.getColor(R.color.white))
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(tvTips)
        addView(tvGoSetting)
        visibility = GONE
    }

    fun showCamera() = show(R.string.camerax_permission_camera)

    fun showRecordAndAudio() = show(R.string.camerax_permission_camera_audio)

    private fun show(tips: Int) {
        tvTips.setText(tips)
        visibility = VISIBLE
    }

    fun setOnGoSettingClickListener(listener: () -> Unit) {
        tvGoSetting.click { listener() }
    }
}
