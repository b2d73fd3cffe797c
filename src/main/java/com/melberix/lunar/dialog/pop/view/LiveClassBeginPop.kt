/*
 * Full-screen popup for a live class that builds a row of student avatars, then sets a status tip
 * and wires a go-to-class button and a close button. All of this happens in initPopupContent. Each
 * avatar is a new ImageView appended to head_list, and isBegin only picks which tip string is
 * shown.
 */
package com.melberix.lunar.dialog.pop.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.lunar.R
import com.melberix.lunar.bean.course.LiveStudentListBean
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.impl.FullScreenPopupView

class LiveClassBeginPop(
    context: Context,
    private val headIconList: List<LiveStudentListBean>?,
    private val isBegin:Boolean,
    val block: (view: View) -> Unit
) : FullScreenPopupView(context) {
    override fun getImplLayoutId() = com.melberix.lunarb2c.R.layout.dialog_live_class_begin


    override fun initPopupContent() {
        super.initPopupContent()
        // A null list adds no avatars; otherwise each entry adds exactly one icon, whether the
        // student is online or not.
        headIconList?.forEach {
            var userIcon: String? = ""
            // Only students with onlineState 1 pass their avatarUrl; all others pass an empty
            // string, with ic_live_user_default given as errorImg.
            if (it.onlineState == 1) {
                userIcon = it.avatarUrl
            }

            val img = ImageView(getContext()).apply {
                load(
                    userIcon,
                    errorImg = com.melberix.lunarb2c.R.drawable.ic_live_user_default,
                    isCircle = true
                )
            }
            // Each icon gets a fixed dp_28 square size regardless of the source image.
            val lp = LinearLayout.LayoutParams(
                dimen(cn.melberix.cv.imview.R.dimen.dp_28),
                dimen(cn.melberix.cv.imview.R.dimen.dp_28)
            )
            // The icon is appended, not replacing earlier children, so head_list gains one view
            // per entry.
            findViewById<LinearLayout>(R.id.head_list).addView(img, lp)
            val dp2 = dimen(cn.melberix.cv.imview.R.dimen.dp_2)
            // With dp_2 on the left and right, adjacent icons end up dp_2 + dp_2 = 4dp apart.
            img.margin(leftMargin = dp2, rightMargin = dp2)
        }


        // isBegin true shows live_class_begin_status; false shows live_class_pre_status.
        findViewById<FontTextView>(R.id.class_tip).setText(string(if(isBegin) com.melberix.lunarb2c.R.string.live_class_begin_status else com.melberix.lunarb2c.R.string.live_class_pre_status))

        findViewById<FontTextView>(R.id.go_class).addClickScale().click {
            // block receives the tapped go_class view and runs before dismiss.
            block.invoke(it)
            dismiss()
        }
        // b_disagree only closes the popup; block is not called.
        findViewById<ImageView>(R.id.b_disagree).click {
            dismiss()
        }
    }
}
