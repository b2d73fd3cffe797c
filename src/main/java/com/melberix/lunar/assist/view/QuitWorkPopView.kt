/*
 * Displays a full-screen confirmation popup whose title, message and two buttons come from public
 * properties. initPopupContent runs initPop, which copies those properties onto the inflated
 * views. Properties must therefore be set before the content is initialized. Each button tap runs
 * its optional callback and then dismisses the popup.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.impl.FullScreenPopupView

class QuitWorkPopView(context: Context) : FullScreenPopupView(context) {
    var title: String? = null
    var content: String? = null
    var leftText: String? = null
    var rightText: String? = null
    /**
     * When false, the right button (continueTv) is hidden.
     */
    var showRightButtom = true
    var mIsSupportEnginCourse = false
    var leftClickCallback: (() -> Unit)? = null
    var rightClickCallBack: (() -> Unit)? = null

    override fun initPopupContent() {
        super.initPopupContent()
        initPop()
    }

    fun setIsSupportEnginCourse(isSupportEnginCourse: Boolean) {
        mIsSupportEnginCourse = isSupportEnginCourse
    }

    private fun initPop(): QuitWorkPopView {
        // A non-null title wins; a null title shows a fixed message only when
        // mIsSupportEnginCourse is set, otherwise the layout's own text stays.
        title?.let {
            findViewById<FontTextView>(R.id.titleTv).text = title
        } ?: run {
            if (mIsSupportEnginCourse) {
                findViewById<FontTextView>(R.id.titleTv).text = "程序似乎还有些问题哦"
            }
        }

        // A null content keeps the layout text; an empty string sets it and then hides the view.
        content?.let {
            findViewById<FontTextView>(R.id.contentTv).text = content
            if ("".equals(it))
                findViewById<FontTextView>(R.id.contentTv).gone()
        }

        leftText?.let {
            findViewById<FontTextView>(R.id.suggest).text = leftText
        }

        rightText?.let {
            findViewById<FontTextView>(R.id.continueTv).text = rightText
        }

        if (showRightButtom)
            findViewById<FontTextView>(R.id.continueTv).visible()
        else
            findViewById<FontTextView>(R.id.continueTv).gone()

        // The callback runs before dismiss; a null callback just dismisses.
        findViewById<FontTextView>(R.id.suggest).setOnClickListener {
            leftClickCallback?.invoke()
            dismiss()
        }

        findViewById<FontTextView>(R.id.continueTv).setOnClickListener {
            rightClickCallBack?.invoke()
            dismiss()
        }

        // Closing runs neither callback.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        return this
    }

    override fun getImplLayoutId(): Int {
        return com.melberix.lunarb2c.R.layout.pop_assist_upload_work
    }
}
