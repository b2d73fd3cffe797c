package com.melberix.lunar.view.im

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.TeacherInfo

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.click
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.CvCircleImageView
import com.melberix.shapeableui.shape.CvShapeConstraintLayout
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.isPadDevice

class IMEntranceView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var sivTeacherAvatar: CvCircleImageView? = null
    private var stvTeacherName: CvShapeTextView? = null
    private var stvUnreadCount: CvShapeTextView? = null
    private var lavBell: LottieAnimationView? = null
    private var clNewMsg: CvShapeConstraintLayout? = null
    private var tvNewMsgCount: TextView? = null

    var openImCallback: (() -> Unit)? = null

    init {
        // Pads use their own layout. Both layouts must provide every id looked up below.
        if (isPadDevice(context)) {
            inflate(context, R.layout.view_im_entrance_pad, this)
        } else {
            inflate(context, R.layout.view_im_entrance, this)
        }
        sivTeacherAvatar = findViewById(R.id.siv_teacher_avatar)
        stvTeacherName = findViewById(R.id.stv_teacher_name)
        stvUnreadCount = findViewById(R.id.stv_unread_count)
        lavBell = findViewById(R.id.lav_bell)
        clNewMsg = findViewById(R.id.cl_new_msg)
        tvNewMsgCount = findViewById(R.id.tv_new_msg_count)

        sivTeacherAvatar?.click {
            openIm()
        }
        clNewMsg?.click {
            openIm()
        }
    }

    fun setInfo(info: TeacherInfo?) {
        // The same local avatar serves as placeholder and as error image, so a null info also
        // shows it.
        GlideUtils.load(info?.avatar, sivTeacherAvatar,
            R.mipmap.local_teacher_avatar, R.mipmap.local_teacher_avatar,)
        // Falls back to the default label when info or its name is null.
        stvTeacherName?.text = info?.name ?: "联系老师"
    }

    fun setUnreadCount(count: Int) {
        // Counts above 99 are capped for display. For example, 120 shows as "99+" and 99 shows as
        // "99". A count of zero or less hides the badge and the banner.
        val countStr = if (count > 99) "99+" else "$count"
        // While the IM view is shown, the badge updates at once. Otherwise the banner shows first,
        // then collapses to the badge after 3000 ms.
        if (CvIMManager.isShowIMView()) {
            clNewMsg?.visibility = View.GONE
            stvUnreadCount?.text = "$countStr"
            stvUnreadCount?.visibility = if (count > 0) View.VISIBLE else View.GONE
        } else {
            // Drops any pending collapse, so an earlier count cannot overwrite this one when its
            // delay expires.
            animHandler.removeCallbacksAndMessages(null)

            stvUnreadCount?.visibility = View.GONE
            clNewMsg?.visibility = if (count > 0) View.VISIBLE else View.GONE
            tvNewMsgCount?.text = "($countStr)"
            // After a short delay, collapse the new-message banner back into the badge
            animHandler.postDelayed({
                clNewMsg?.visibility = View.GONE
                stvUnreadCount?.text = "$countStr"
                stvUnreadCount?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }, 3000)
        }
    }

    fun playNewMsgAnimation() {
        lavBell?.playAnimation()
    }

    fun showUi(unReadCount : Int) {
        visibility = View.VISIBLE
        setUnreadCount(unReadCount)
    }

    fun openIm() {
        // Cancels a pending collapse, so the badge is not updated after the chat has been opened.
        animHandler.removeCallbacksAndMessages(null)
        clNewMsg?.visibility = View.GONE
        openImCallback?.invoke()
    }

    fun hideUi() {
        visibility = View.GONE
    }

    /**
     * Bound to the main looper, so the delayed view updates run on the UI thread. It is created on
     * first use.
     */
    val animHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
