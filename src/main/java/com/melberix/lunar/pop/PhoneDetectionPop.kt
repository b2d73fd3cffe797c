/*
 * Tells the user the device's system is unsupported and offers to add a teacher. The six strings
 * passed to showPop fill the title, the current-system line, the message, the add-teacher caption
 * and the button text, plus the image URL. Tapping the add button reveals a QR code image loaded
 * from addTeacherImage. The close button, labelled "好的", only dismisses the popup. showPop caps
 * the width at the window width and allows dismissal by the Back key but not by touching outside.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class PhoneDetectionPop(
    context: Context,
    private val unsupportedSystemTitle: String?,
    private val unsupportedSystemCurrentSystem: String?,
    private val unsupportedSystemMessage: String?,
    private val addTeacherTitle: String?,
    private val addTeacherButton: String?,
    private val addTeacherImage: String?,
) : CenterPopupView(context) {

    companion object {
        fun showPop(
            context: Context,
            unsupportedSystemTitle: String?,
            unsupportedSystemCurrentSystem: String?,
            unsupportedSystemMessage: String?,
            addTeacherTitle: String?,
            addTeacherButton: String?,
            addTeacherImage: String?,
        ) {
            XPopup.Builder(context)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .maxWidth(XPopupUtils.getWindowWidth(context))
                .asCustom(
                    PhoneDetectionPop(
                        context,
                        unsupportedSystemTitle,
                        unsupportedSystemCurrentSystem,
                        unsupportedSystemMessage,
                        addTeacherTitle,
                        addTeacherButton,
                        addTeacherImage,
                    ),
                )
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_detection_phone
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // Each text is assigned even when null, which leaves that field empty. These lookups
        // assume every id exists in the layout.
        tvTitle.text = unsupportedSystemTitle
        val tvContentOne = findViewById<TextView>(R.id.tv_content_one)
        tvContentOne.text = unsupportedSystemCurrentSystem
        val tvContentTwo = findViewById<TextView>(R.id.tv_content_two)
        tvContentTwo.text = unsupportedSystemMessage
        val tvContentAddDescription = findViewById<TextView>(R.id.tv_content_add_description)
        tvContentAddDescription.text = addTeacherTitle
        val tvContentAdd = findViewById<TextView>(R.id.tv_content_add)
        tvContentAdd.text = addTeacherButton
        // The button is wired whether or not an image URL exists; that check happens in
        // showAddTeacherQrcode.
        tvContentAdd.click {
            showAddTeacherQrcode()
        }
        val tvClose = findViewById<TextView>(R.id.tv_close)
        tvClose.text = "好的"
        tvClose.click {
            dismiss()
        }
    }

    private fun showAddTeacherQrcode() {
        // With a null or empty URL the QR view keeps its inflated visibility and nothing is
        // loaded.
        if (addTeacherImage.isNullOrEmpty()) return
        val ivQrCode = findViewById<ImageView>(R.id.iv_qrCode)
        // A repeat tap after the code is shown returns here, so the image loads at most once per
        // popup.
        if (ivQrCode.isVisible) return
        ivQrCode.visibility = View.VISIBLE
        GlideUtils.load(addTeacherImage, ivQrCode)
    }
}
