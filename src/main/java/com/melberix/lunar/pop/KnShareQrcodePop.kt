/*
 * Confirms a successful scan by showing the work's name from a KnShareRespBean and a fixed
 * message. The user can then open the work through goKnByRouter, postpone with a success toast, or
 * close. showPop lets the popup grow to the window width and allows dismissal only by the Back
 * key. Title and content are looked up in initPopupContent, so they stay null until the layout has
 * been inflated.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.lunar.bean.KnShareRespBean
import com.melberix.lunar.goKnByRouter
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuSpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class KnShareQrcodePop(
    context: Context,
    val data: KnShareRespBean?,
) : CenterPopupView(context) {
    private var Title: FontTextView? = null
    private var content: TextView? = null

    companion object {
        fun showPop(context: Context, bean: KnShareRespBean?) {
            XPopup.Builder(context)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .maxWidth(XPopupUtils.getWindowWidth(context))
                .asCustom(KnShareQrcodePop(context, bean))
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_generate_kn
    }

    override fun initPopupContent() {
        super.initPopupContent()
        Title = findViewById(R.id.tv_name)
        content = findViewById(R.id.tv_tip)
        // content is force-unwrapped, so the layout must contain tv_tip. The middle segment, 「作品」,
        // is set bold between two plain segments.
        CuSpanUtils.with(content!!).append("扫码成功，作品已放在")
            .append("「作品」").setBold().append("，可以随时查看哦～").create()
        // A null bean or a null work_name yields empty brackets, shown as 《》.
        Title?.text = "《${data?.work_name ?: ""}》"
        findViewById<TextView>(R.id.bt_open)?.setOnClickListener {
            // Passes id and work_name as they are, so both are null when data is null.
            goKnByRouter(it.context, workId = data?.id, workName = data?.work_name)
            dismiss()
        }

        findViewById<View>(R.id.tv_later)?.setOnClickListener {
            toastSuccess("可在「作品」查看作品")
            dismiss()
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
    }
}
