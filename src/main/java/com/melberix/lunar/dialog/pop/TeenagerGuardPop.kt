/*
 * A full-screen popup asks the user to accept a teenager guard notice, in one of two modes set by
 * the constructor flag. In the first mode, disagreeing closes this popup and opens a second
 * instance in guardian mode, which gets the same callback. In guardian mode the texts ask for
 * guardian consent, and disagreeing reports false. Agreeing in either mode saves the choice,
 * dismisses the popup and reports true.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TeenagerGuardPop(context: Context, private val isRequiringGuardian: Boolean) :
    FullScreenPopupView(context) {
    /**
     * Set through listenClick; while it is null, answers are only stored and logged.
     */
    private var mCallback: ((Boolean) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_teenager_guard
    }

    override fun initPopupContent() {
        super.initPopupContent()

        val bDisagree = dialog.findViewById<CvShapeTextView>(R.id.b_disagree).apply {
            addClickScale(0.95f, 150L)
            setOnClickListener {
                // The first mode reports nothing on refusal, so the caller gets its answer only
                // once the guardian popup is answered.
                if (isRequiringGuardian) {
                    onDenyPolicy()
                } else {
                    dialog.dismiss()
                    showGuardianAgreementPop()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        val bAgree = dialog.findViewById<CvShapeTextView>(R.id.b_agree)

        // Guardian mode replaces the layout's texts and sets both buttons to a pixel size taken
        // from the dp_15 dimension.
        if (isRequiringGuardian) {
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_permission_title)
            val tv = dialog.findViewById<TextView>(R.id.tv_agreeement_content)
            tvTitle.text = "征求监护人意见"
            tv.text = "由于您未满14岁，请确保您已获得监护人的同意，再使用App内功能"

            bAgree.text = "监护人已同意"
            bDisagree.text = "不同意并退出"

            bAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(cn.melberix.cv.imview.R.dimen.dp_15).toFloat())
            bDisagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(cn.melberix.cv.imview.R.dimen.dp_15).toFloat())
        }
        bAgree.apply {
            addClickScale(0.95f, 150L)
            setOnClickListener {
                // Preferences are saved and the popup is dismissed before the callback runs.
                onAgree(isRequiringGuardian)
                mCallback?.invoke(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    private fun onAgree(isRequiringGuardian: Boolean) {
        LocalPreferences.setTeenagerGuardAgreed(true)
        // The mode flag becomes the under-14 answer: it stays false from the first popup and
        // becomes true from the guardian popup.
        LocalPreferences.setTeenagerBelow14(isRequiringGuardian)

        dialog.dismiss()
        CmHelper.sendPermissionClickEvent(context, true)
    }

    private fun showGuardianAgreementPop() {
        // Back press, outside touch and auto-dismiss are all off, so only the second popup's
        // buttons can close it.
        XPopup.Builder(context).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false).autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(TeenagerGuardPop(context, true).listenClick(mCallback)).show()
    }

    private fun onDenyPolicy() {
        CmHelper.sendPermissionClickEvent(context, false)
        mCallback?.invoke(false)
        dialog.dismiss()
    }


    /**
     * Returns this so it can be chained inside asCustom, and each call replaces the previous
     * callback.
     */
    fun listenClick(params: ((Boolean) -> Unit)?): TeenagerGuardPop {
        mCallback = params
        return this
    }
}
