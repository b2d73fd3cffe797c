/*
 * Centered XPopup dialog that hints about auto-rotation and stores its display state as JSON under
 * the HARMONY_OS_UTIL_BEAN preference key. Callers set the callback before showDialog. The confirm
 * button reports the checkbox state through onNotHint and then dismisses. Every dismissal, whether
 * by close button, confirm or outside touch, reaches onDismiss through the popup callback.
 */
package com.melberix.lunar.util.harmonyos

import android.content.Context
import android.widget.ImageView

import com.melberix.lunar.R as LunarR
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class HarmonyAutoRotateDialogImpl(context: Context) : CenterPopupView(context),
    HarmonyAutoRotateDialog {

    override fun getImplLayoutId() = R.layout.dialog_harmony_auto_rotate

    var harmonyCallback: HarmonyAutoRotateCallBack? = null

    override fun onCreate() {
        // Closing skips onNotHint, so the stored hint preference stays as it was.
        findViewById<ImageView>(LunarR.id.ivClose).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<FontTextView>(LunarR.id.tvCheck).setOnClickListener {
            // tvCheck's selected state serves as the checkbox that onNotHint later reads.
            findViewById<FontTextView>(LunarR.id.tvCheck).isSelected =
                !findViewById<FontTextView>(LunarR.id.tvCheck).isSelected
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<FontTextView>(LunarR.id.tvKnow).setOnClickListener {
            // onNotHint runs before dismiss so the choice is already in the bean when onDismiss
            // saves it.
            harmonyCallback?.onNotHint(findViewById<FontTextView>(LunarR.id.tvCheck).isSelected)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun showDialog() {
        XPopup.Builder(context)
            .setPopupCallback(object : SimpleCallback() {

                override fun onDismiss(popupView: BasePopupView?) {
                    harmonyCallback?.onDismiss()
                }
            })
            .dismissOnTouchOutside(true)
            .asCustom(this)
            .show()
    }

    override fun setCallBack(callBack: HarmonyAutoRotateCallBack) {
        harmonyCallback = callBack
    }

    override fun getBean(): HarmonyDialogBean {
        val string = SPUtil.getInstance().getString("HARMONY_OS_UTIL_BEAN", "{}")
        // With nothing stored, "{}" yields a bean whose fields are all null, which callers replace
        // with defaults.
        return Gson().fromJson(string, HarmonyDialogBean::class.java)
    }

    override fun saveBean(bean: HarmonyDialogBean) {
        SPUtil.getInstance().put("HARMONY_OS_UTIL_BEAN", Gson().toJson(bean))
    }
}
