/*
 * Shows a centered popup after a work is saved, with the work name in title brackets and a tip
 * whose 「作品」 part is bold. The open button routes to the work through goCppByRouter with the
 * response's id and name, the later button shows a reminder toast, and every button dismisses the
 * popup. showPop builds the popup with fixed XPopup options and shows it.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.lunar.goCppByRouter
import com.melberix.lunar.bean.SaveCppResponse
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuSpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

/**
 * kitten n 作品后生成二维码的弹窗
 */
class CppShareQrcodePop(context: Context, val data: SaveCppResponse?) : CenterPopupView(context) {
    private var content: TextView? = null
    private var title: FontTextView? = null

    override fun initPopupContent() {
        super.initPopupContent()
        title = findViewById(R.id.tv_name)
        content = findViewById(R.id.tv_tip)
        // The layout must contain tv_tip, because content is force-unwrapped here.
        CuSpanUtils.with(content!!)
                .append("扫码成功，作品已放在")
                .append("「作品」").setBold()
                .append("，可以随时查看哦～")
                .create()

        findViewById<TextView>(R.id.bt_open)?.setOnClickListener {
            // With a null response, both the id and the name are passed as null.
            goCppByRouter(it.context, null, data?.id?.toString(), data?.work_name)
            dismiss()
        }
        findViewById<View>(R.id.tv_later)?.setOnClickListener {
            toastSuccess("可在「作品」查看作品")
            dismiss()
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }

        // A missing work name shows as empty brackets 《》.
        title?.text = "《${data?.work_name ?: ""}》"
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_generate_kn
    }

    companion object {
        fun showPop(context: Context, response: SaveCppResponse?) {
            // The back key can dismiss the popup but outside taps cannot, and the popup may widen
            // up to the full window width.
            XPopup.Builder(context)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .maxWidth(XPopupUtils.getWindowWidth(context))
                .asCustom(CppShareQrcodePop(context, response))
                .show()
        }
    }
}
