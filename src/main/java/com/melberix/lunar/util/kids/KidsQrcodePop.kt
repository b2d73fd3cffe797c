/*
 * Centered popup that shows a kids work's title and lets the user open it now or leave it for
 * later. The later button and the close icon do the same thing: both show the have_join_my_work
 * success toast and dismiss without opening anything.
 */
package com.melberix.lunar.util.kids

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.CenterPopupView

class KidsQrcodePop(
    context: Context,
    val workId: String?,
    val title: String?,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_generate_kids
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<FontTextView>(LunarR.id.tvName).text = title
        findViewById<FontTextView>(LunarR.id.btOpen).setOnClickListener {
            // A null title or workId is passed on as an empty string, and the popup then dismisses
            // itself.
            KidsActivity.start(context, title ?: "", workId ?: "")
            dismiss()
        }
        findViewById<FontTextView>(LunarR.id.tvLater).setOnClickListener {
            toastSuccess(R.string.have_join_my_work)
            dismiss()
        }
        findViewById<ImageView>(LunarR.id.ivClose).setOnClickListener {
            toastSuccess(R.string.have_join_my_work)
            dismiss()
        }
    }
}
