/*
 * Shows a centered popup with a phone number that starts a call when the user taps the number or
 * the dial button, while the close icon only dismisses it. The views are looked up lazily from the
 * layout given by getImplLayoutId, and initPopupContent wires them up. Before dialing, the code
 * checks the device's telephony type, and a failed check or a thrown error shows an error toast
 * instead. In landscape, the root layout's height is capped so it fits on the screen.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.telephony.TelephonyManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeConstraintLayout
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.CuPhoneUtils
import com.melberix.utils.util.CuScreenUtils
import com.lxj.xpopup.core.CenterPopupView

class ContactTeacherPop(context: Context, val phoneNumber: String) : CenterPopupView(context) {
    private val tvPhone by lazy { findViewById<TextView?>(R.id.tv_phone) }
    private val tvDialPhone by lazy { findViewById<CvShapeTextView?>(R.id.tv_dial_phone) }
    private val ivClose by lazy { findViewById<ImageView?>(R.id.iv_close) }
    private val root by lazy { findViewById<CvShapeConstraintLayout?>(R.id.root) }

    override fun initPopupContent() {
        super.initPopupContent()
        tvPhone?.text = phoneNumber
        tvPhone?.setOnClickListener {
            dialPhone(phoneNumber)
        }
        tvDialPhone?.setOnClickListener {
            dialPhone(phoneNumber)
        }
        ivClose?.setOnClickListener {
            dismiss()
        }
        if (CuScreenUtils.isLandscape()) {
            // 横屏适配
            changeSize(root)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_contact_teacher

    /**
     * Only a fixed pixel height above the limit is reduced. With a screen height of 1080 and dp_34
     * resolving to 102 px, a height of 1100 becomes 978 and 900 stays as it is. MATCH_PARENT and
     * WRAP_CONTENT are negative, so they never pass the check.
     */
    private fun changeSize(layout: CvShapeConstraintLayout?) {
        val layoutParams = layout?.layoutParams as? ConstraintLayout.LayoutParams
        if (layoutParams != null && layoutParams.height > CuScreenUtils.getScreenHeight() - context.resources.getDimension(
                cn.melberix.cv.imview.R.dimen.dp_34
            )
        ) {
            layoutParams.height = CuScreenUtils.getScreenHeight() - context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_34).toInt()
            layout?.layoutParams = layoutParams
        }
    }

    /**
     * 拨打电话
     *
     * @param phone 电话
     */
    private fun dialPhone(phone: String) {
        // A missing phone type and any exception from the dial call show the same toast, and the
        // popup stays open in both cases.
        try {
            if (canDial()) {
                CuPhoneUtils.dial(phone)
            } else {
                toastError("无法拨打电话，请检查是否有插卡")
            }
        } catch (e: Exception) {
            toastError("无法拨打电话，请检查是否有插卡")
        }
    }

    /**
     * 检查设备是否支持拨打电话
     *
     * @return 如果设备支持拨打电话，返回 `true`；否则，返回 `false`。
     */
    private fun canDial(): Boolean = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.run {
        // Returns false when the telephony service is unavailable or reports PHONE_TYPE_NONE.
        phoneType != TelephonyManager.PHONE_TYPE_NONE
    } ?: false
}
