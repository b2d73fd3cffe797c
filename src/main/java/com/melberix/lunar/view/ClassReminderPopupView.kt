/*
 * Shows a full-screen reminder popup with a teacher avatar, name, QR code, contact method, tip
 * text and contact buttons. View references are looked up once in onCreate, so setters that go
 * through these nullable fields change nothing if they are called before the popup is created.
 * Button taps go to the optional IReminderControlListener or to meetCallback. The add and help
 * buttons dismiss the popup before notifying the listener. doAfterShow adjusts the background
 * margin after layout, and showHelpTip returns the popup so calls can be chained.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R as LunarR
import com.melberix.lunar.bean.TeacherInCharge
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

class ClassReminderPopupView(
    context: Context,
    private val callback: IReminderControlListener? = null,
    var meetCallback: (() -> Unit)? = null
) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.class_reminder_view
    }

    private var crClose: ImageView? = null
    private var crAvatar: ImageView? = null
    private var crAvatarWhiteBg: View? = null
    private var crTeacherName: FontTextView? = null
    private var crQrCode: ImageView? = null
    private var crMethod: FontTextView? = null
    private var crAdd: FontTextView? = null
    private var crHelp: FontTextView? = null
    private var crBg: View? = null
    private var crTips: FontTextView? = null

    override fun onCreate() {
        super.onCreate()
        crClose = findViewById(R.id.crClose)
        crAvatarWhiteBg = findViewById(R.id.crAvatarWhiteBg)
        crAvatar = findViewById(R.id.crAvatar)
        crTeacherName = findViewById(R.id.crTeacherName)
        crQrCode = findViewById(R.id.crQrCode)
        crMethod = findViewById(R.id.crMethod)
        crAdd = findViewById(R.id.crAdd)
        crHelp = findViewById(R.id.cr_help)
        crBg = findViewById(R.id.dialog_Bg)
        crTips = findViewById(R.id.crTips)
        initListener()
    }

    private fun initListener() {
        crClose?.click { dismiss() }
        crAdd?.click { dismiss()
            callback?.doAddWx(it)
        }
        findViewById<FontTextView>(LunarR.id.centerAdd)?.click {
            dismiss()
            callback?.doAddWx(it)
        }

        // Unlike the add buttons, the meet button does not dismiss the popup.
        findViewById<FontTextView>(LunarR.id.crMeet)?.click {
            meetCallback?.invoke()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // post defers the check until the avatar background has been laid out, because top is 0
        // before layout. Example: a top of 60 is below 80, so the background gets an 80 top
        // margin. A top of 120 leaves the background alone.
        crAvatarWhiteBg?.post {
            // Push the dialog background down when the avatar sits too close to the top
            if (crAvatarWhiteBg?.let { it.top < 80 } == true) {
                (crBg?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 80, 0, 0)
                requestLayout()
            }
        }
    }

    fun updateCrAvatar(url: String?) {
        crAvatarWhiteBg?.visibility = View.VISIBLE
        crAvatar?.visibility = View.VISIBLE
        // Falls back to the local teacher avatar when loading fails. The image is drawn as a
        // circle over its white background view.
        crAvatar?.load(url, errorImg = R.mipmap.local_teacher_avatar, isCircle = true)
    }

    fun updateCrTeacherName(name: String?) {
        crTeacherName?.text = name
    }

    fun updateTeacherName(str : String?) {
        crTeacherName?.text = str
    }

    fun updateCrQrCode(url: String?) {
        crQrCode?.load(url, errorImg = R.drawable._bg_ffffff_corner_16)
    }

    /**
     * 1 and 2 pick the two method strings. Any other value, null included, clears the text.
     */
    fun updateCrMethod(int: Int?) {
        when (int) {
            1 -> {
                crMethod?.text = string(R.string.cr_add_we_chat_method)
            }

            2 -> {
                crMethod?.text = string(R.string.cr_add_comp_we_chat_method)
            }

            else -> {
                crMethod?.text = ""
            }
        }
    }

    /**
     * The meet and add buttons are swapped for centerAdd only when both the poster URL and the
     * video URL are empty strings. Otherwise nothing changes, and views hidden by an earlier call
     * stay hidden.
     */
    fun changeButtonType(teacherInCharge: TeacherInCharge) {
        if(teacherInCharge.teacherPosterUrl == "" && teacherInCharge.teacherVideoUrl == "") {
            findViewById<FontTextView>(LunarR.id.crMeet).gone()
            crAdd?.gone()
            findViewById<FontTextView>(LunarR.id.centerAdd).visible()
        }
    }

    /**
     * Each call sets the help click handler. With isPurchase true, the help button is shown and
     * the background ratio becomes 300:460 (width:height). With false, the help button's
     * visibility and the ratio are left as they were.
     */
    fun showHelpTip(isPurchase: Boolean) : ClassReminderPopupView {
        //帮助按钮
        crHelp?.click {
            dismiss()
            callback?.doHelpClick(it)
        }
        //提示
        crTips?.text = string(if (isPurchase) R.string.purchase_class_contact_help else R.string.purchase_class_contact)
        //联系按钮
        crAdd?.text = string(if (isPurchase) R.string.cr_contact else R.string.cr_add)
        if (isPurchase) {
            crHelp?.visibility = View.VISIBLE
            (crBg?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = "300:460"
        }
        return this
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the taps it
     * handles.
     */
    interface IReminderControlListener {
        fun doAddWx(view: View) {}
        fun doHelpClick(view: View) {}
    }
    companion object {

    }
}
