/*
 * Shows a centered popup for a Python work whose details arrive as a JSON string from a QR scan.
 * showPop builds the popup. On show, its callback parses the JSON into PythonQrCodeData, fills the
 * title and stores the parsed object, which the open button and getPythonDB read afterwards. A
 * companion flag shared by every instance is set when a popup appears and cleared when it is
 * dismissed, so showPop does nothing while one is visible. When showLater is true the popup only
 * informs, and its button just dismisses.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible

import com.melberix.interact_video.utils.click
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.bean.PythonEntryBean
import com.melberix.lunar.bean.PythonQrCodeData
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.api.CloudService
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.google.gson.Gson

class PythonQrcodePop(context: Context, val data: String?, val showLater: Boolean) : CenterPopupView(context) {
    companion object {
        /**
         * Lives in the companion, so it covers all instances; it turns true only in onShow, once
         * the popup has appeared, and back to false in onDismiss.
         */
        private var isShowing = false

        fun showPop(context: Context, data: String?, showLater: Boolean) {
            if (isShowing) return
            XPopup.Builder(context)
                    .hasNavigationBar(false)
                    .hasStatusBar(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onShow(view: BasePopupView?) {
                            isShowing = true
                            val codeView = view as? PythonQrcodePop ?: return
                            // A null or malformed string gives null here, so the title keeps the
                            // layout's text and pythonQrCodeData stays null; a later open click
                            // then builds an entry with null url and name.
                            runCatching { Gson().fromJson(data, PythonQrCodeData::class.java) }.getOrNull()?.run {
                                codeView.updateTitle(name)
                                codeView.pythonQrCodeData = this
                            }
                        }

                        override fun onDismiss(popupView: BasePopupView?) {
                            isShowing = false
                            super.onDismiss(popupView)
                        }
                    })
                    .asCustom(PythonQrcodePop(context, data, showLater))
                    .show()
        }
    }

    /**
     * Set from the parsed payload in the show callback; null before that or when parsing fails.
     */
    var pythonQrCodeData: PythonQrCodeData? = null
    private var pythonTitle: FontTextView? = null

    private val cloudService = RetrofitManager.get().create(CloudService::class.java)
    private val commonService= RetrofitManager.get().create(CommonService::class.java)

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_generate_python
    }

    override fun initPopupContent() {
        super.initPopupContent()
        pythonTitle = this.findViewById(R.id.tv_name)
        this.findViewById<View>(R.id.laterDesc)?.isVisible = showLater
        // With showLater the text becomes a plain acknowledgement and the click skips launching
        // PythonActivity; either way the click ends with dismiss().
        this.findViewById<TextView>(R.id.bt_open)?.run {
            if (showLater) text = "我知道啦"
            setOnClickListener {
                if (!showLater) {
                    // Any exception from building the entry or starting the activity becomes an
                    // error toast, and the popup still dismisses afterwards.
                    try {
                        val pythonEntryBean = PythonEntryBean(
                                workUrl = pythonQrCodeData?.url,
                                workName = pythonQrCodeData?.name,
                                work_source = "二维码"
                        )
                        PythonActivity.start(context, pythonEntryBean)
                    } catch (e: Exception) {
                        toastError(R.string.data_load_error)
                    }
                }
                dismiss()
            }
        }

        this.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }

        this.findViewById<View>(R.id.closePopup)?.click {
            dismiss()
        }
    }

    /**
     * Resolves the local record for the scanned work. With no parsed data it returns a new
     * PythonDB without saving it. If the payload's userId equals the current user's id, it reuses
     * the row stored under the payload's uuid. Otherwise, or when no such row exists, it inserts a
     * new row titled from the work name and pointing at the payload url.
     */
    fun getPythonDB(): PythonDB {
        if (pythonQrCodeData == null) return PythonDB.createNew()
        //说明该项目属于自己的
        if (MelbeRixHelper.userId.toString() == pythonQrCodeData?.userId.orEmpty()) {
            val uuid = pythonQrCodeData?.uuid.toString()
            val local = ResourceDatabase.getInstance().pythonDao().queryPythonByUuid(uuid)
            if (local != null) {
                return local
            }
        }
        //将记录写入数据库
        val pythonDB = PythonDB.createNew()
        MLog.d("PythonQrcodePop", "temp = ${pythonQrCodeData?.url}")
        pythonDB.title = PythonDB.getNewCreateName(pythonQrCodeData?.name)
        pythonDB.pythonFileUrl = pythonQrCodeData?.url.toString()
        ResourceDatabase.getInstance().pythonDao().insertAll(pythonDB)
        return pythonDB
    }

    /**
     * pythonTitle is looked up in initPopupContent, so earlier calls leave the title untouched; a
     * null title falls back to a fixed default label.
     */
    fun updateTitle(title: String?) {
        if (title != null) {
            pythonTitle?.text = title
        } else {
            pythonTitle?.text = "Python作品"
        }
    }

    override fun onShow() {
        super.onShow()
    }
}
