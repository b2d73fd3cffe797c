/*
 * Shows a centered popup with the report email and WeChat ID from ZhongCao. Each text line is
 * hidden when its value is null or blank. The send button builds a mailto intent for that email.
 * It opens a mail app if one resolves, shows a toast otherwise, and then dismisses the popup. The
 * close button only dismisses.
 */
package com.melberix.lunar.zhongcao.pop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.melberix.zhongcao.ZhongCao
import com.lxj.xpopup.core.CenterPopupView

class ReportEmailPop(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        // CenterPopupView inflates this layout as the popup's content, so the view ids looked up
        // below come from it.
        return R.layout.pop_report_email
    }

    @SuppressLint("IntentReset", "SetTextI18n")
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.bt_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pop_email_detail)?.let {
            it.isVisible = ZhongCao.getReportEmail().isNullOrBlank().not()
            it.text = "收稿邮箱地址:${ZhongCao.getReportEmail()}"
        }
        findViewById<TextView>(R.id.tv_pop_wx)?.let {
            it.isVisible = ZhongCao.getWxOfficial().isNullOrBlank().not()
            it.text = "微信号:${ZhongCao.getWxOfficial()}"
        }
        findViewById<View>(R.id.tv_send_email)?.setOnClickListener {
            val data = Intent(Intent.ACTION_SENDTO)
            data.data = Uri.parse("mailto:${ZhongCao.getReportEmail()}")
            data.putExtra(Intent.EXTRA_EMAIL, ZhongCao.getReportEmail())
            // runCatching swallows any exception from resolving or starting the activity, so the
            // dismiss below still runs in every case.
            kotlin.runCatching {
                if (data.resolveActivity(context.packageManager) != null) {
                    context.startActivity(data)
                } else {
                    toastError("请先安装邮箱应用~")
                }
            }
            dismiss()
        }
    }
}
